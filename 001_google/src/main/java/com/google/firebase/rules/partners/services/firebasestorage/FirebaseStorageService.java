package com.google.firebase.rules.partners.services.firebasestorage;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.rules.lang.type.Method;
import com.google.firebase.rules.partners.generator.PartnerService;
import com.google.firebase.rules.runtime.v1.ExpressionPathValue;
import com.google.firebase.rules.runtime.v1.ExpressionValue;

/**
 * The partner service {@code firebase.storage} as rules see it: its converters are written by the
 * partner service processor.
 */
@PartnerService(service = "firebase.storage")
public interface FirebaseStorageService {
  /** An update of a stored object. */
  @PartnerService.Permission(method = Method.StandardMethods.UPDATE)
  interface FirebaseStorageUpdateContext {
    /** The path of the object. */
    ExpressionPathValue path();

    /** The incoming request. */
    @PartnerService.Permission.Field
    ExpressionValue request();

    /** The object as it is stored. */
    @PartnerService.Permission.Field
    ListenableFuture<ExpressionValue> resource();

    /** Logs a value and gives it back. */
    @PartnerService.Permission.Function
    ExpressionValue debug(ExpressionValue value);
  }
}
