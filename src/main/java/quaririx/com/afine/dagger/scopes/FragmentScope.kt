package quaririx.com.afine.dagger.scopes

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

/**
 * One instance per FragmentComponent, that is per activity that builds one.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
