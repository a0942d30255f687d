// Stand-in for the anti-addiction kit's callback type (a closed sign-in service that no registry serves).
package com.sixrpg.opalyer.antiaddictionkit.util;

public interface Func1<T> {
    void call(T t);
}
