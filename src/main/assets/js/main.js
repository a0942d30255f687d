// Placeholder for the game's script: the engine calls startRun(width, height) once it is evaluated.
function startRun(width, height) {
}
