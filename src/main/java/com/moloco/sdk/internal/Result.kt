/*
 * Carries either a success value R or a failure value E, told apart by subclass.
 */
package com.moloco.sdk.internal

internal sealed class Result<out R, out E> {
    class Success<out R, out E> (
        public val value: R
    ) : Result<R, E>()

    class Failure<out R, out E> (
        public val value: E
    ) : Result<R, E>()
}
