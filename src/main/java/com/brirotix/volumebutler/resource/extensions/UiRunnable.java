/*
 * Wraps a Kotlin function as a Runnable for dispatch; run invokes it and drops the result.
 */
package com.brirotix.volumebutler.resource.extensions;

import kotlin.jvm.functions.Function0;

final class UiRunnable implements Runnable {
    final Function0 block;

    UiRunnable(Function0 block) {
        this.block = block;
    }

    @Override
    public final void run() {
        this.block.invoke();
    }
}
