package com.google.cloud.datastore.emulator.impl;

import com.google.cloud.datastore.core.exception.DatastoreException;
import com.google.cloud.datastore.core.exception.DatastoreExceptionHelper;
import com.google.cloud.datastore.core.rep.DatabaseRef;
import com.google.cloud.datastore.emulator.firestore.FirestoreEmulatorMetadataKeys;
import com.google.cloud.datastore.emulator.impl.context.EmulatorAuthorization;
import com.google.cloud.datastore.emulator.impl.context.FirestoreEmulatorRequestContext;
import com.google.cloud.datastore.emulator.impl.transactions.LockManager;
import com.google.cloud.datastore.emulator.impl.util.FirestoreEmulatorConverters;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.firebase.firebear.client.JwtToken;
import com.google.firebase.firebear.client.JwtVerificationException;
import com.google.firestore.v1.GetDocumentRequest;
import com.google.firestore.v1.GetOrListDocumentsRequest;
import com.google.firestore.v1.GetOrListDocumentsResponse;
import com.google.firestore.v1.ListDocumentsRequest;
import com.google.firestore.v1.ListenRequest;
import com.google.firestore.v1.ListenResponse;
import com.google.firestore.v1.WriteRequest;
import com.google.firestore.v1.WriteResponse;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Routes the requests of an emulator to the {@link CloudFirestoreV1} of the database they name,
 * made on first use, with the context of the request: its database, the time it came in and whom it
 * acts for. A request names its database by its resource name, or else by the {@code
 * google-cloud-resource-prefix} header. The {@code Authorization} header tells whom it acts for:
 * {@code Bearer owner} is the owner of the project, whom no security rule holds back; any other
 * bearer token is the JWT of an end user; without one the request names nobody.
 */
public final class CloudFirestoreV1Router {

  private static final String BEARER = "Bearer ";

  private final FirestoreEmulatorConfig config;
  private final FirestoreEmulatorConverters converters;
  private final ConcurrentMap<DatabaseRef, CloudFirestoreV1> databases = new ConcurrentHashMap<>();

  public CloudFirestoreV1Router(FirestoreEmulatorConfig config) {
    this.config = config;
    this.converters = new FirestoreEmulatorConverters("", config.datastoreConfig());
  }

  /** An operation of a database. */
  public interface Operation<Q, R> {
    R apply(CloudFirestoreV1 database, FirestoreEmulatorRequestContext context, Q request)
        throws DatastoreException;
  }

  /** A call that gives a result or fails. */
  public interface Call<R> {
    R call() throws DatastoreException;
  }

  /**
   * Runs an operation on the database that a resource name starts with, or, for an empty name, on
   * the one of the request's header.
   */
  public <Q, R> R call(String resourceName, Q request, Operation<Q, R> operation)
      throws DatastoreException {
    FirestoreEmulatorRequestContext context =
        context(
            resourceName,
            FirestoreEmulatorMetadataKeys.DATABASE_REF.contextKey().get(),
            auth(FirestoreEmulatorMetadataKeys.AUTHORIZATION.contextKey().get()));
    return operation.apply(database(context), context, request);
  }

  /** Lists the collection that the name ends in, or else gets the document it names. */
  public GetOrListDocumentsResponse getOrListDocuments(GetOrListDocumentsRequest request)
      throws DatastoreException {
    ListDocumentsRequest list = converters.toListDocumentsRequest(request);
    if (list != null) {
      return converters.toGetOrListDocumentsResponse(
          call(list.getParent(), list, CloudFirestoreV1::listDocuments));
    }
    GetDocumentRequest get = converters.toGetDocumentRequest(request);
    return converters.toGetOrListDocumentsResponse(
        call(get.getName(), get, CloudFirestoreV1::getDocument));
  }

  public StreamObserver<WriteRequest> writeStream(StreamObserver<WriteResponse> responses)
      throws DatastoreException {
    return stream(responses, WriteRequest::getDatabase, CloudFirestoreV1::writeStream);
  }

  public StreamObserver<ListenRequest> listenStream(StreamObserver<ListenResponse> responses)
      throws DatastoreException {
    return stream(responses, ListenRequest::getDatabase, CloudFirestoreV1::listenStream);
  }

  /**
   * Opens a stream on the database that its first request names. The headers are read now: the
   * requests come in later, out of the context of the call.
   */
  private <Q, R> StreamObserver<Q> stream(
      StreamObserver<R> responses,
      Function<Q, String> databaseName,
      Operation<StreamObserver<R>, StreamObserver<Q>> open)
      throws DatastoreException {
    Optional<EmulatorAuthorization> auth =
        auth(FirestoreEmulatorMetadataKeys.AUTHORIZATION.contextKey().get());
    String prefix = FirestoreEmulatorMetadataKeys.DATABASE_REF.contextKey().get();
    return new StreamObserver<Q>() {
      @Nullable private StreamObserver<Q> stream;
      private boolean failed;

      @Override
      public synchronized void onNext(Q request) {
        if (failed) {
          return;
        }
        if (stream == null) {
          try {
            FirestoreEmulatorRequestContext context =
                context(databaseName.apply(request), prefix, auth);
            stream = open.apply(database(context), context, responses);
          } catch (DatastoreException e) {
            failed = true;
            responses.onError(toStatus(e).asException());
            return;
          }
        }
        stream.onNext(request);
      }

      @Override
      public synchronized void onError(Throwable t) {
        if (stream != null) {
          stream.onError(t);
        }
      }

      @Override
      public synchronized void onCompleted() {
        if (stream != null) {
          stream.onCompleted();
        } else if (!failed) {
          responses.onCompleted();
        }
      }
    };
  }

  private FirestoreEmulatorRequestContext context(
      String resourceName, @Nullable String prefix, Optional<EmulatorAuthorization> auth)
      throws DatastoreException {
    String name = resourceName.isEmpty() ? Strings.nullToEmpty(prefix) : resourceName;
    return FirestoreEmulatorRequestContext.builder()
        .databaseRef(
            converters.toDatabaseRef(
                Joiner.on('/').join(Iterables.limit(Splitter.on('/').split(name), 4))))
        .requestTime(config.timeSource().now())
        .auth(auth)
        .build();
  }

  private CloudFirestoreV1 database(FirestoreEmulatorRequestContext context) {
    return databases.computeIfAbsent(
        context.databaseRef(), ref -> new CloudFirestoreV1(config, ref, config.requestsListener()));
  }

  private static Optional<EmulatorAuthorization> auth(@Nullable String header)
      throws DatastoreException {
    if (header == null || !header.startsWith(BEARER)) {
      return Optional.empty();
    }
    String token = header.substring(BEARER.length());
    if (token.equals("owner")) {
      return Optional.of(EmulatorAuthorization.ofAdmin(EmulatorAuthorization.AdminRole.OWNER));
    }
    try {
      return Optional.of(EmulatorAuthorization.ofJwt(JwtToken.deserialize(token)));
    } catch (JwtVerificationException e) {
      throw DatastoreExceptionHelper.badRequest("Invalid authorization token: %s", e.getMessage());
    }
  }

  /**
   * The status of a failed request: that of a {@link DatastoreException}'s code; ABORTED for a
   * transaction that ran out of time or lost its locks; INVALID_ARGUMENT and FAILED_PRECONDITION
   * for the argument and state checks that user errors fail; INTERNAL for anything else.
   */
  public static Status toStatus(Exception e) {
    if (e instanceof DatastoreException datastoreException) {
      com.google.rpc.Status status = FirestoreEmulatorConverters.toStatus(datastoreException);
      return Status.fromCodeValue(status.getCode()).withDescription(status.getMessage());
    }
    Status status =
        e instanceof LockManager.TransactionExpiredException
            ? Status.ABORTED
            : e instanceof IllegalArgumentException
                ? Status.INVALID_ARGUMENT
                : e instanceof IllegalStateException ? Status.FAILED_PRECONDITION : Status.INTERNAL;
    return status.withDescription(e.getMessage()).withCause(e);
  }

  /** Answers a call with its one response, or fails it with the status of its error. */
  public static <R> void respond(StreamObserver<R> observer, Call<R> call) {
    respondAll(observer, () -> ImmutableList.of(call.call()));
  }

  /** Answers a call with its responses, or fails it with the status of its error. */
  public static <R> void respondAll(
      StreamObserver<R> observer, Call<? extends Iterable<? extends R>> call) {
    Iterable<? extends R> responses;
    try {
      responses = call.call();
    } catch (DatastoreException | RuntimeException e) {
      observer.onError(toStatus(e).asException());
      return;
    }
    responses.forEach(observer::onNext);
    observer.onCompleted();
  }
}
