/*
 * Loads, for a list of message sources and a locale, tables of messages keyed by numeric id, and
 * caches both the bundle objects and the tables. getInstance goes through a static cache whose
 * loader calls the constructor. The constructor loads the requested locale's table, recording
 * which locales the bundles actually resolved to, then a fallback table for the JVM default
 * locale. Each table reads every ResourceBundle key as an unsigned decimal id and is interned so
 * equal tables share one instance. getMessage tries the requested table, then the fallback, then
 * returns the caller's text or throws.
 */
package com.google.i18n;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.primitives.UnsignedLong;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a set of messages for a single locale.  The first
 * time a MessageBundle is requested for a particular locale, it is
 * constructed and then cached for later requests.
 */
public class MessageBundle {
  /**
   * On a cache miss the loader builds a new bundle through the three-argument constructor.
   */
  private static final LocaleResourceCache<MessageBundle> cached_message_bundles =
      new LocaleResourceCache<MessageBundle>(
          new LocaleResourceCache.ResourceLoader<MessageBundle>() {
            @Override
            public MessageBundle create(List<String> messageSources, Locale locale, ClassLoader cl) {
              return new MessageBundle(messageSources, locale, cl);
            }
          });
  /**
   * Tables keyed like the bundles; filled and read only by loadMessages.
   */
  private static final LocaleResourceCache<LongObjectMap> cached_messages =
      new LocaleResourceCache<LongObjectMap>();
  /**
   * Interning map: each table maps to the first equal table seen, using
   * LongObjectMapWithNonIdentityEquals equality, so sources with identical contents share one
   * instance.
   */
  private static final Map<LongObjectMap, LongObjectMap> canonical_messages =
      new ConcurrentHashMap<LongObjectMap, LongObjectMap>();
  /**
   * Used whenever a caller passes a null class loader; a new instance is made on invalidation so
   * ResourceBundle.getBundle, which caches per loader, reads the resources again.
   */
  private static ClassLoader default_class_loader = new TrivialClassLoader();

  private LongObjectMap messages;
  private LongObjectMap default_messages;
  private List<String> message_sources = Lists.newArrayList();
  private Locale requested_locale;
  /**
   * Locales that the bundles loaded for requested_locale actually resolved to; filled only by the
   * requested-locale load.
   */
  private Set<Locale> message_locales_set;
  private Locale default_locale;

  public static MessageBundle getInstance(List<String> message_sources, final Locale locale) {
    return getInstance(message_sources, locale, null);
  }

  public static MessageBundle getInstance(
      List<String> message_sources, final Locale locale, ClassLoader wanted_cl) {
    return cached_message_bundles.get(message_sources, locale, wanted_cl);
  }

  public static MessageBundle getInstance(String message_source, final Locale locale) {
    return getInstance(message_source, locale, null);
  }

  public static MessageBundle getInstance(
      String message_source, final Locale locale, ClassLoader wanted_cl) {
    return cached_message_bundles.get(message_source, locale, wanted_cl);
  }

  private static final Logger logger = Logger.getLogger(MessageBundle.class.getName());

  /**
   * Clears all three caches and swaps the default loader together, so stale bundles, tables and
   * canonical instances are all dropped at once.
   */
  public static synchronized void invalidateCaches() {
    cached_message_bundles.invalidateCache();
    cached_messages.invalidateCache();
    canonical_messages.clear();
    default_class_loader = new TrivialClassLoader();
  }

  public List<String> getMessageSources() {
    return message_sources;
  }

  public Locale getDefaultLocale() {
    return default_locale;
  }

  /**
   * Passes no original text, so an id absent from both tables always throws
   * MissingResourceException.
   */
  public Message getMessage(long id) {
    return getMessage(null, null, id, true, false);
  }

  /**
   * Checks only the requested-locale table, never the default-locale fallback.
   */
  public boolean isTranslated(long id) {
    return messages.lookup(id, null) != null;
  }

  /**
   * Checks all message bundles were loaded for the requested locale.
   * Otherwise some message may be missing.
   */
  public boolean allSourcesPresent() {
    // For example, requesting fr_CA with one source that resolves to fr gives the set {fr} and
    // false; an empty source list gives an empty set and also false.
    return (message_locales_set.size() == 1 && message_locales_set.contains(requested_locale));
  }

  /**
   * Builds the message description for logs and exceptions; meaning is shown only when text is
   * known.
   */
  private String getMessageInfo(String text, String meaning, long id) {
    StringBuilder sb = new StringBuilder();
    if (text != null) {
      sb.append("text=\"")
        .append(text)
        .append('"');
      if (meaning != null)
        sb.append(" meaning=\"")
          .append(meaning)
          .append('"');
    } else {
      sb.append("text=<unknown>");
    }
    sb.append(" id=")
      .append(id);
    return sb.toString();
  }

  protected Message getMessage(
      final String text, final String meaning, final long id,
      boolean fallback_ok, boolean orig_text_ok) {
    Message val = (Message)messages.lookup(id, null);
    if (val == null && fallback_ok)
      // TODO: do I want to cache the default translation, or just
      // create a new Message object each time?
      val = (Message)default_messages.lookup(id, null);
    if (val == null) {
      StringBuilder sb = new StringBuilder();
      sb.append("Can't find message for ");
      sb.append(requested_locale.toString());
      sb.append(" in ");
      String messageSourcesString =
          Joiner.on(",").useForNull("null").join(getMessageSources());
      sb.append(messageSourcesString);
      sb.append(": ");
      sb.append(getMessageInfo(text, meaning, id));
      // Returning the caller's own text needs both a non-null text and orig_text_ok; the result is
      // tagged with the requested locale although the text is untranslated.
      if (text != null && orig_text_ok) {
        Logger.getLogger(MessageBundle.class.getName()).logp(
            Level.INFO, "com.google.i18n.MessageBundle", "getMessage", sb.toString());
        return Message.getInstance(text, requested_locale, id);
      } else {
        // The resource class name is the comma-joined source list and the key is the id in signed
        // decimal.
        throw new MissingResourceException(sb.toString(), messageSourcesString, String.valueOf(id));
      }
    }
    return val;
  }

  /**
   * Construct a new MessageBundle for the given message sources and locale.
   */
  protected MessageBundle(List<String> message_sources, final Locale locale) {
    this(message_sources, locale, null);
  }

  protected MessageBundle(
      List<String> message_sources, final Locale locale, ClassLoader wanted_cl) {
    // Copies the caller's list so later changes to it do not alter this bundle or its cache keys.
    this.message_sources.addAll(message_sources);
    requested_locale = locale;
    // Captured once; later changes to the JVM default locale do not affect this bundle.
    default_locale = Locale.getDefault();
    // The requested load must run with tracking on, since it alone fills message_locales_set used
    // by allSourcesPresent.
    messages = loadMessages(locale, true, wanted_cl);
    default_messages = loadMessages(default_locale, false, wanted_cl);
  }

  /**
   * Attempt to load the ResourceBundles specified by the
   * message_sources passed into the constructor and extract from them
   * a map of their Messages, reusing a cached map where possible.  Note
   * that the mapping built from the ResourceBundle may or may not return
   * Messages in the correct locale, but at least the map will be
   * fast.
   */
  private LongObjectMap loadMessages(
      final Locale locale, boolean update_messages_locale, ClassLoader wanted_cl) {
    // The fallback load may return a cached table without touching any bundle; the requested load
    // always loads bundles because it needs their locales.
    if (!update_messages_locale) {
      LongObjectMap messages = cached_messages.get(message_sources, locale, wanted_cl);
      if (messages != null) {
        return messages;
      }
    }
    List<ResourceBundle> resource_bundles = Lists.newArrayList();
    if (update_messages_locale) {
      message_locales_set = Sets.newHashSet();
    }
    for (String message_source : message_sources) {
      ResourceBundle rb = loadResourceBundle(message_source, locale, wanted_cl);
      resource_bundles.add(rb);
      if (update_messages_locale) {
        message_locales_set.add(rb.getLocale());
      }
    }
    // The cache is checked only after loading, so a hit still costs the bundle lookups but skips
    // rebuilding the table.
    LongObjectMap messages = cached_messages.get(message_sources, locale, wanted_cl);
    if (messages == null) {
      messages = getMessagesFromResourceBundles(resource_bundles);
      cached_messages.put(message_sources, locale, wanted_cl, messages);
    }
    return messages;
  }

  /**
   * Splits at the last dot: "a.b.msgs" gives group 1 "a.b" and group 2 "msgs".
   */
  private static final Pattern MESSAGE_SOURCE_PATTERN =
      Pattern.compile("^(.*)\\.([^.]+)$");
  /**
   * At most one leading prefix is stripped, "javatests." checked before "java.".
   */
  private ResourceBundle loadResourceBundle(String message_source, Locale locale, ClassLoader wanted_cl) {
    // TODO: Arrange things so that resecping the prefix isn't necessary.
    if (message_source.startsWith("javatests.")) {
      message_source = message_source.substring("javatests.".length());
      logger.logp(
          Level.WARNING,
          "com.google.i18n.MessageBundle",
          "loadResourceBundle",
          "Loading message with javatests prefix: "
              + String.valueOf(message_source));
    } else if (message_source.startsWith("java.")) {
      message_source = message_source.substring("java.".length());
      logger.logp(
          Level.WARNING,
          "com.google.i18n.MessageBundle",
          "loadResourceBundle",
          "Loading message with java prefix: "
              + String.valueOf(message_source));
    }
    try {
      return ResourceBundle.getBundle(
          message_source, locale, wanted_cl == null ? default_class_loader : wanted_cl);
    } catch (MissingResourceException mrx) {
      // Retry name is group 1, ".javatests.", then the whole source: "a.b.msgs" becomes
      // "a.b.javatests.a.b.msgs"; a name without a dot does not match and skips the retry.
      Matcher m = MESSAGE_SOURCE_PATTERN.matcher(message_source);
      if (m.matches()) {
        try {
          return ResourceBundle.getBundle(
              m.group(1) + ".javatests." + message_source, locale,
              wanted_cl == null ? default_class_loader : wanted_cl);
        } catch (MissingResourceException mrx2) {
        /* throw the original one below */
        }
      }
      // A failed retry is swallowed so the caller sees the exception for the name as given.
      throw mrx;
    }
  }

  /**
   * Build a LongObjectMap of the Messages in the resource bundles, or
   * return an equal canonical map if one has been built before.
   */
  private LongObjectMap getMessagesFromResourceBundles(List<ResourceBundle> resource_bundles) {
    LongObjectMap messages = new LongObjectMapWithNonIdentityEquals();
    for (ResourceBundle rb : resource_bundles) {
      Locale rb_locale = rb.getLocale();
      // Bundles are read in source-list order, each message tagged with the locale its bundle
      // resolved to.
      for (Enumeration<String> ids = rb.getKeys(); ids.hasMoreElements(); ) {
        String id = ids.nextElement();
        // The cast requires every bundle value to be a String.
        String val = (String) rb.getObject(id);
        // Keys must be unsigned decimal; values above Long.MAX_VALUE wrap, e.g.
        // "18446744073709551615" becomes -1, and a non-numeric key throws NumberFormatException.
        long l_id = UnsignedLong.valueOf(id).longValue();
        messages.insert(l_id, Message.getInstance(val, rb_locale, l_id));
      }
    }
    // A table equal to a cached one is discarded in favour of the cached instance.
    LongObjectMap canonical = canonical_messages.get(messages);
    if (canonical == null) {
      canonical_messages.put(messages, messages);
    } else {
      messages = canonical;
    }
    return messages;
  }

  private static class TrivialClassLoader extends ClassLoader {
    public TrivialClassLoader() {
      // Delegates to this class's own loader, so lookups resolve the same resources under a
      // distinct loader identity.
      super(MessageBundle.class.getClassLoader());
    }
  }

  /**
   * This class overrides {@link LongObjectMap#equals(Object)} thus defining a
   * non-identity equality particular to {@link MessageBundle}. Because it
   * overrides {@link #equals(Object)}, it must also override
   * {@link #hashCode()}.
   */
  private static class LongObjectMapWithNonIdentityEquals extends LongObjectMap {
    @Override
    public boolean equals(Object obj) {
      // Only maps of this subclass can be equal, matching the type the interning map stores.
      if (!(obj instanceof LongObjectMapWithNonIdentityEquals)) {
        return false;
      }
      LongObjectMapWithNonIdentityEquals other = (LongObjectMapWithNonIdentityEquals) obj;
      if (other.size() != size()) {
        return false;
      }

      // The loop relies on next returning a negative value after the last entry when started from
      // -1.
      int i = -1;
      while ((i = next(i)) >= 0) {
        // Values are compared by reference, so equal tables must hold the very same Message
        // objects.
        if (other.lookup(keyAt(i), null) != valueAt(i)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public int hashCode() {
      int hash = 0;
      int i = -1;
      while ((i = next(i)) >= 0) {
        // XOR makes the hash independent of entry order; the long sum is narrowed to int by the
        // compound assignment, and identical values always give identical hashes, keeping this
        // consistent with equals.
        hash ^= keyAt(i) * 31 + valueAt(i).hashCode();
      }
      return hash;
    }
  }
}
