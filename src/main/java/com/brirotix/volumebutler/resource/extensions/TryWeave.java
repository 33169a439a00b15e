/*
 * Pairs a coroutine that has not started yet with the block it will run. This lets catch_ set the
 * exception handler before it starts the block.
 */
package com.brirotix.volumebutler.resource.extensions;

import kotlin.Unit;
import kotlin.coroutines.experimental.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TryWeave {
    private final WeaveCoroutine coroutine;
    private final Function2<WeaveCoroutine, Continuation<? super Unit>, Object> block;

    public final WeaveCoroutine getCoroutine() {
        return this.coroutine;
    }

    public final Function2<WeaveCoroutine, Continuation<? super Unit>, Object> getBlock() {
        return this.block;
    }

    public TryWeave(WeaveCoroutine coroutine, Function2<? super WeaveCoroutine, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkParameterIsNotNull(coroutine, "coroutine");
        Intrinsics.checkParameterIsNotNull(block, "block");
        this.coroutine = coroutine;
        // The double cast only narrows the block's wildcard type so getBlock can return exact type
        // parameters. It is the same object that was passed in.
        this.block = (Function2<WeaveCoroutine, Continuation<? super Unit>, Object>) (Function2) block;
    }
}
