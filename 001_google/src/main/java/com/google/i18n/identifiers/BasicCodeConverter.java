package com.google.i18n.identifiers;

import com.google.common.annotations.GwtCompatible;

import java.util.HashMap;
import java.util.Map;

/**
 * A basic CodeConverter, using maps to convert between google and non-google codes.
 * Subclasses must populate the map.
 */
@GwtCompatible
public abstract class BasicCodeConverter<G, O> implements CodeConverter<G, O> {
  /**
   * Keyed by the other code; a repeated other code keeps only the last google code added for it.
   */
  protected Map<O, G> mapFromString;
  protected Map<G, O> mapToString;

  protected BasicCodeConverter() {
    mapFromString = new HashMap<O, G>();
    mapToString = new HashMap<G, O>();
  }

  /**
   * Add a code of 'other' to the maps, in both directions. A later call with the same code
   * replaces the earlier mapping.
   */
  protected void add(O otherCode, G googleCode) {
    mapFromString.put(otherCode, googleCode);
    // Several other codes may map to one google code, so the reverse direction keeps whichever was
    // added last.
    mapToString.put(googleCode, otherCode);
  }

  /**
   * Add a code of 'other' to the maps. It converts to the folded google code, and both the folded
   * and the non-folded google code convert back to it.
   */
  protected void add(O otherCode, G foldedGoogleCode, G nonFoldedGoogleCode) {
    mapFromString.put(otherCode, foldedGoogleCode);
    mapToString.put(foldedGoogleCode, otherCode);
    mapToString.put(nonFoldedGoogleCode, otherCode);
  }

  /**
   * @inheritDoc
   */
  @Override
  public O toOther(G googleCode) {
    // A missing code falls back to the mapping of getUnknown(), which is null if no one added the
    // unknown code.
    O result = mapToString.get(googleCode);
    if (result != null) {
      return result;
    }
    return mapToString.get(getUnknown());
  }

  /**
   * @inheritDoc
   */
  @Override
  public G fromOther(O otherCode) {
    // Checked first so that a null code yields getUnknown() whatever the map holds for a null key.
    if (otherCode == null) {
      return getUnknown();
    }
    G result = mapFromString.get(otherCode);
    if (result == null) {
      return getUnknown();
    }
    return result;
  }
}
