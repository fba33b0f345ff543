package pw.kmp.kodeinject.annotations

/**
 * Marks a constructor parameter that gets null when Kodein has no binding for its type
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class OrNull
