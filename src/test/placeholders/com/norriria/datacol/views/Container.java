package com.norriria.datacol.views;

/**
 * Compile-only placeholder: SalesVisit names Container.class, and the real Container waits for the
 * property wizard's classes. javac reads this through -sourcepath with -implicit:none, so no class
 * is emitted; drop it (and those compiler arguments) once Container compiles.
 */
public class Container {
}
