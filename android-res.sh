#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into the class folders) and compiles the app's
# resources and theirs with Debian's aapt into R.java and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
pkgs=() res=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in aar/monitor-*|aar/espresso-*) classes=test-classes ;; *) classes=classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 does not take the <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"/<item type="id" name="\1"/g' {} +
    res+=(-S "$dir/res")
  fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
