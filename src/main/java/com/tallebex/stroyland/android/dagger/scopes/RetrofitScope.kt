/*
 * Declares a Dagger scope annotation, kept at runtime, for scoping bindings.
 */
package com.tallebex.stroyland.android.dagger.scopes

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class RetrofitScope
