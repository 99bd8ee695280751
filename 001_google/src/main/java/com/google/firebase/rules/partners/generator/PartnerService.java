package com.google.firebase.rules.partners.generator;

import com.google.firebase.rules.lang.type.Method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a type that specifies a partner service. */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PartnerService {
  // Name of the partner service. This annotation is retained at runtime, unlike the nested
  // markers, which exist only in source for the processor.
  String service();

  /** Marks a type that declares the permission checks for one method of the service. */
  @Target({ElementType.TYPE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Permission {
    /** The method this permission applies to. */
    Method.StandardMethods method();

    /** Marks a method exposed as a function. */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Function {}

    /** Marks a method exposed as a field. */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Field {}

    /** Marks a method that provides an evaluation listener. */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Listener {}
  }
}
