/*
 * Builds the two variants of Resource, one wrapping a kind name and one wrapping an EntityRef, and
 * rejects a null payload with NullPointerException. Each variant answers only its own accessor,
 * and the shared base throws UnsupportedOperationException, naming the variant's type, for the
 * other accessor. Equality checks type() before comparing payloads, so a kind and an entity never
 * compare equal. Hash codes use only the payload.
 */
package com.google.cloud.datastore.emulator.impl.transactions;

import com.google.cloud.datastore.core.rep.EntityRef;

import org.jspecify.nullness.Nullable;

/** An internal class to create instances of {@link Resource} types. */
final class AutoOneOf_Resource {
	private AutoOneOf_Resource() {
	}

	static Resource kind(String kind) {
		if (kind == null) {
			throw new NullPointerException();
		}
		return new KindResource(kind);
	}

	static Resource entity(EntityRef entity) {
		if (entity == null) {
			throw new NullPointerException();
		}
		return new EntityResource(entity);
	}

	/**
	 * Supplies the failing default for whichever accessor a variant does not override.
	 */
	private static abstract class ResourceBase extends Resource {
		@Override
		String kind() {
			throw new UnsupportedOperationException(type().toString());
		}

		@Override
		EntityRef entity() {
			throw new UnsupportedOperationException(type().toString());
		}
	}

	private static final class KindResource extends ResourceBase {
		private final String kind;

		KindResource(String kind) {
			this.kind = kind;
		}

		@Override
		public String kind() {
			return kind;
		}

		@Override
		public String toString() {
			return "Resource{kind=" + kind + "}";
		}

		@Override
		public boolean equals(@Nullable Object x) {
			if (x instanceof Resource) {
				Resource that = (Resource) x;
				// The type test must run first: && then skips that.kind(), which would throw on an
				// entity resource.
				return this.type() == that.type() && kind.equals(that.kind());
			}
			return false;
		}

		@Override
		public int hashCode() {
			return kind.hashCode();
		}

		@Override
		public Resource.Type type() {
			return Resource.Type.KIND;
		}
	}

	private static final class EntityResource extends ResourceBase {
		private final EntityRef entity;

		EntityResource(EntityRef entity) {
			this.entity = entity;
		}

		@Override
		public EntityRef entity() {
			return entity;
		}

		@Override
		public String toString() {
			return "Resource{entity=" + entity + "}";
		}

		@Override
		public boolean equals(@Nullable Object x) {
			if (x instanceof Resource) {
				Resource that = (Resource) x;
				// As with kinds, an entity resource compared with a kind resource stops at the
				// type test and never calls entity() on it.
				return this.type() == that.type() && entity.equals(that.entity());
			}
			return false;
		}

		@Override
		public int hashCode() {
			return entity.hashCode();
		}

		@Override
		public Resource.Type type() {
			return Resource.Type.ENTITY;
		}
	}
}
