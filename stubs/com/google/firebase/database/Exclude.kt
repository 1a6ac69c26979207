// Stand-in for com.google.firebase.database.Exclude (Firebase Realtime Database SDK): marks a getter,
// setter or field that the stand-in's object mapper leaves out when it converts objects to and from maps.
package com.google.firebase.database

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FIELD
)
annotation class Exclude
