/*
 * Wraps a Kotlin Function1 so it can be passed where RxJava expects a Function. apply hands each
 * value to invoke and returns whatever it gives back.
 */
package org.dordalin.gallery.models;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

// Exposes a Kotlin function as an RxJava Function.
final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final Object apply(Object value) {
        return this.function.invoke(value);
    }
}
