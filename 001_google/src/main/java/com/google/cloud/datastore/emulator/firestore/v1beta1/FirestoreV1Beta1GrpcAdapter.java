package com.google.cloud.datastore.emulator.firestore.v1beta1;

import com.google.cloud.datastore.emulator.firestore.FirestoreEmulator;
import com.google.cloud.datastore.emulator.firestore.v1.FirestoreV1GrpcAdapter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.firestore.v1beta1.FirestoreGrpc;

import io.grpc.MethodDescriptor;
import io.grpc.ServerMethodDefinition;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;

/**
 * Serves the Firestore v1beta1 API over gRPC by the v1 API: its messages have the same fields as
 * those of v1, so each method reads its v1beta1 request as the v1 one and writes the v1 response
 * for the v1beta1 one.
 */
public final class FirestoreV1Beta1GrpcAdapter {

  private FirestoreV1Beta1GrpcAdapter() {}

  public static ServerServiceDefinition build(FirestoreEmulator emulator) {
    ImmutableMap<String, ServerMethodDefinition<?, ?>> v1 =
        Maps.uniqueIndex(
            FirestoreV1GrpcAdapter.build(emulator).getMethods(),
            method -> method.getMethodDescriptor().getBareMethodName());
    ServiceDescriptor v1beta1 = FirestoreGrpc.getServiceDescriptor();
    ImmutableList<ServerMethodDefinition<?, ?>> methods =
        v1beta1.getMethods().stream()
            .map(method -> rename(v1.get(method.getBareMethodName()), method))
            .collect(ImmutableList.toImmutableList());
    ServiceDescriptor.Builder service =
        ServiceDescriptor.newBuilder(v1beta1.getName())
            .setSchemaDescriptor(v1beta1.getSchemaDescriptor());
    methods.forEach(method -> service.addMethod(method.getMethodDescriptor()));
    ServerServiceDefinition.Builder definition = ServerServiceDefinition.builder(service.build());
    methods.forEach(definition::addMethod);
    return definition.build();
  }

  /** The v1 method under the name and schema of the v1beta1 one. */
  private static <Q, R> ServerMethodDefinition<Q, R> rename(
      ServerMethodDefinition<Q, R> v1, MethodDescriptor<?, ?> v1beta1) {
    return ServerMethodDefinition.create(
        v1.getMethodDescriptor().toBuilder()
            .setFullMethodName(v1beta1.getFullMethodName())
            .setSchemaDescriptor(v1beta1.getSchemaDescriptor())
            .build(),
        v1.getServerCallHandler());
  }
}
