package com.google.common.flogger.backend.google;

import com.google.common.flogger.LogContext;
import com.google.common.flogger.MetadataKey;
import com.google.common.flogger.backend.BaseMessageFormatter;
import com.google.common.flogger.backend.KeyValueFormatter;
import com.google.common.flogger.backend.LogData;
import com.google.common.flogger.backend.LogMessageFormatter;
import com.google.common.flogger.backend.MetadataHandler;
import com.google.common.flogger.backend.MetadataKeyValueHandlers;
import com.google.common.flogger.backend.MetadataProcessor;
import com.google.common.flogger.backend.SimpleMessageFormatter;
import com.google.common.flogger.context.Tags;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A log message formatter driven by a simple template string. The template consists entirely of
 * segments of the form <code>${[flags]name[/prefix[/suffix]]}</code>, where the name is one of:
 *
 * <ul>
 *   <li>{@code message}: the formatted log message.
 *   <li>{@code metadata}: all metadata not emitted by other segments.
 *   <li><code>className#FIELD</code>: the value(s) of the metadata key held in the given static
 *       field.
 *   <li><code>TAG#name</code>: the value(s) of the named tag.
 * </ul>
 *
 * Each segment name may appear only once. The prefix and suffix are only emitted if the segment
 * produced a value. {@link LogContext.Key#LOG_CAUSE} is always ignored.
 *
 * <p>Flags:
 *
 * <ul>
 *   <li><code>!</code>: Insert a space separator before the segment; separators become newlines
 *       if the message is multi-line or very long.
 *   <li><code>=</code>: Emit only the values of metadata, without keys (custom key and tag
 *       segments only).
 * </ul>
 */
final class SimpleCustomFormatter extends LogMessageFormatter {
  /**
   * The default puts the message first, then all remaining metadata behind a separator, wrapped as
   * "[CONTEXT ... ]" only when there is any.
   */
  private static final String DEFAULT_TEMPLATE_SPECIFIER = "${message}${!metadata/[CONTEXT / ]}";

  private static final Template DEFAULT_TEMPLATE = Template.parse(DEFAULT_TEMPLATE_SPECIFIER);

  public static LogMessageFormatter fromTemplateString(String template) {
    return new SimpleCustomFormatter(template, System.err);
  }

  private final Template template;

  SimpleCustomFormatter(String spec, PrintStream err) {
    // Fall back to the default template if the given one cannot be parsed.
    Template template = DEFAULT_TEMPLATE;
    // The default specifier is compared textually so it is not parsed a second time; a null spec
    // also keeps the default.
    if (spec != null && !spec.equals(DEFAULT_TEMPLATE_SPECIFIER)) {
      try {
        template = Template.parse(spec);
      } catch (RuntimeException e) {
        err.format("Cannot parse Flogger formatter template '%s': %s\n", spec, e.getMessage());
        e.printStackTrace(err);
        err.flush();
      }
    }
    this.template = template;
  }

  @Override
  public StringBuilder append(LogData logData, MetadataProcessor metadata, StringBuilder buffer) {
    new FormatContext(logData, metadata, buffer).formatWith(template);
    return buffer;
  }

  @Override
  public String format(LogData logData, MetadataProcessor metadata) {
    // Only do expensive rendering stuff if we absolutely have to.
    if (template.mustBeFormatted(logData, metadata)) {
      return append(logData, metadata, new StringBuilder()).toString();
    }
    // No need to format - just extract the message as quickly as possible.
    return SimpleMessageFormatter.getLiteralLogMessage(logData);
  }

  /**
   * Each constant's ordinal is the index of its character in INDEX_LOOKUP, and parse depends on
   * that.
   */
  private enum Flag {
    // Order here MUST match the characters in INDEX_LOOKUP.
    INSERT_SEPARATOR,
    VALUE_ONLY;

    private static final String INDEX_LOOKUP = "!=";

    static Set<Flag> parse(String flags) {
      Set<Flag> parsed = EnumSet.noneOf(Flag.class);
      if (flags != null) {
        for (int n = 0; n < flags.length(); n++) {
          // A character not in "!=" gives -1 and is rejected; the same flag given twice is
          // rejected as well.
          int idx = INDEX_LOOKUP.indexOf(flags.charAt(n));
          if (idx == -1) {
            throw new IllegalArgumentException("unknown flag(s): " + flags);
          }
          Flag flag = values()[idx];
          if (!parsed.add(flag)) {
            throw new IllegalArgumentException("duplicate flag(s): " + flags);
          }
        }
      }
      return parsed;
    }
  }

  /** Internal (immutable) description of a parsed template. */
  private static final class Template {
    // Matches a segment of the form ${[flags]name[/prefix[/suffix]]}.
    private static final Pattern SEGMENT_PATTERN =
        Pattern.compile("\\$\\{([" + Flag.INDEX_LOOKUP + "]+)?([^\\\\/{}]+)(?:/([^\\\\/{}]*)(?:/([^\\\\/{}]*))?)?\\}");

    /**
     * The part before '#' is a dotted name with no empty pieces, and the part after '#' has no
     * dot, so "a.b.C#KEY" matches but "a..b#KEY" does not.
     */
    private static final Pattern CUSTOM_SPEC = Pattern.compile("([^.]+(?:\\.[^.]+)*)#([^.]+)");

    private static final Set<MetadataKey<?>> ALWAYS_IGNORED_KEYS =
        Collections.<MetadataKey<?>>singleton(LogContext.Key.LOG_CAUSE);

    // Loads a metadata key from a static field using reflection.
    private static MetadataKey<?> loadMetadataKey(String className, String fieldName) {
      try {
        // Only a static field works here, because null is passed as the instance; a field holding
        // null falls through to the error below.
        MetadataKey<?> key = (MetadataKey<?>) Class.forName(className).getDeclaredField(fieldName).get(null);
        if (key != null) {
          return key;
        }
      } catch (Exception e) {
        throw new IllegalArgumentException("invalid field specifier: "
            + className + "#" + fieldName, e);
      }
      throw new IllegalArgumentException(
          "cannot load metadata key using reflection: "
              + className + "#" + fieldName);
    }

    static Template parse(String template) {
      // Parse the template string into segments.
      Map<String, MatchResult> segmentMap = new LinkedHashMap<String, MatchResult>();
      // Group matches and check nothing has been skipped.
      int nextStart = 0;
      Matcher m = SEGMENT_PATTERN.matcher(template);
      // Each match must begin exactly where the previous one ended, so any text between or before
      // segments stops the loop and fails the length check.
      while (m.find() && m.start() == nextStart) {
        // Duplicates are detected by name alone, so "${message}" and "${!message}" also clash.
        if (segmentMap.put(m.group(2), m.toMatchResult()) != null) {
          throw new IllegalArgumentException("duplicate segment in template string: " + template);
        }
        nextStart = m.end();
      }
      if (nextStart != template.length()) {
        throw new IllegalArgumentException("invalid template string: " + template);
      }
      // Look for custom metadata keys.
      Map<String, MetadataKey<?>> customKeys = new HashMap<String, MetadataKey<?>>();
      Map<String, String> customTags = new HashMap<String, String>();
      for (String name : segmentMap.keySet()) {
        Matcher specMatcher = CUSTOM_SPEC.matcher(name);
        if (specMatcher.matches()) {
          String classNameOrTag = specMatcher.group(1);
          String fieldOrTagName = specMatcher.group(2);
          // A segment named "TAG#x" selects tag x; any other class#field pair loads a metadata key
          // through reflection while the template is parsed.
          if ("TAG".equals(classNameOrTag)) {
            customTags.put(name, fieldOrTagName);
          } else {
            customKeys.put(name, loadMetadataKey(classNameOrTag, fieldOrTagName));
          }
        }
      }
      // Ignore metadata values which are handled by custom segments.
      Set<MetadataKey<?>> ignoredKeys = new HashSet<MetadataKey<?>>(ALWAYS_IGNORED_KEYS);
      // Keys shown by custom segments are left out of the general metadata segment, so no value is
      // printed twice.
      ignoredKeys.addAll(customKeys.values());

      Set<String> ignoredTags = new HashSet<String>(customTags.values());

      // Build segments in the right order, using custom segments where necessary.
      List<Segment> segments = new ArrayList<Segment>();
      // The LinkedHashMap keeps template order, and that order is the output order.
      for (Map.Entry<String, MatchResult> e : segmentMap.entrySet()) {
        String name = e.getKey();
        MatchResult spec = e.getValue();
        Segment segment;
        String prefix = spec.group(3);
        String suffix = spec.group(4);
        Set<Flag> flags = Flag.parse(spec.group(1));
        if (name.equals("message")) {
          segment = new MessageSegment(prefix, suffix, flags);
        } else if (name.equals("metadata")) {
          segment = new MetadataSegment(ignoredKeys, ignoredTags, prefix, suffix, flags);
        } else if (customKeys.containsKey(name)) {
          segment = new CustomSegment(customKeys.get(name), prefix, suffix, flags);
        } else if (customTags.containsKey(name)) {
          segment = new CustomTagSegment(customTags.get(name), prefix, suffix, flags);
        } else {
          throw new IllegalArgumentException("invalid segment name: " + name);
        }
        segments.add(segment);
      }
      return new Template(segments);
    }

    private final List<Segment> segments;
    private final boolean someSegmentsMustBeFormatted;

    private Template(List<Segment> segments) {
      this.segments = segments;
      boolean someSegmentsMustBeFormatted = false;
      for (Segment segment : segments) {
        someSegmentsMustBeFormatted |= segment.mustBeFormatted();
      }
      this.someSegmentsMustBeFormatted = someSegmentsMustBeFormatted;
    }

    Iterable<Segment> getSegments() {
      return segments;
    }

    boolean mustBeFormatted(LogData logData, MetadataProcessor metadata) {
      return someSegmentsMustBeFormatted
          || SimpleMessageFormatter.mustBeFormatted(logData, metadata, ALWAYS_IGNORED_KEYS);
    }
  }

  private static final class FormatContext {
    private static final int NEWLINE_LIMIT = 1000;

    private final MetadataKey.KeyValueHandler appendJsonKeyAndValue =
        new MetadataKey.KeyValueHandler() {
          @Override
          public void handle(String key, Object value) {
            KeyValueFormatter.appendJsonFormattedKeyAndValue(key, value, buffer);
            buffer.append(' ');
          }
        };

    private final MetadataKey.KeyValueHandler appendRawValue =
        new MetadataKey.KeyValueHandler() {
          @Override
          public void handle(String key, Object value) {
            buffer.append(value).append(' ');
          }
        };

    private final LogData logData;
    private final MetadataProcessor metadata;
    private final StringBuilder buffer;

    private final List<Integer> separators = new ArrayList<Integer>();

    FormatContext(LogData logData, MetadataProcessor metadata, StringBuilder buffer) {
      this.logData = logData;
      this.metadata = metadata;
      this.buffer = buffer;
    }

    void formatWith(Template template) {
      boolean isMultiLine = false;
      for (Segment segment : template.getSegments()) {
        isMultiLine |= appendSegment(segment);
      }
      tidyUpSeparators(isMultiLine);
    }

    private void tidyUpSeparators(boolean wasMultiLine) {
      int lastSeparatorIndex = separators.size() - 1;
      if (lastSeparatorIndex < 0) {
        return;
      }
      // The last separator index is the position in the final string where the separator character
      // is. If it's at the end, remove it.
      int lastCharIndex = buffer.length() - 1;
      // A separator that is now the last character, left behind when a segment added nothing, is
      // removed rather than left as a trailing space.
      if (separators.get(lastSeparatorIndex) == lastCharIndex) {
        buffer.setLength(lastCharIndex);
        separators.remove(lastSeparatorIndex);
      }

      // For multi-line output, turn the remaining separators into newlines.
      if (wasMultiLine) {
        for (int n : separators) {
          // The indices stay valid because the text is only appended to or cut at the end, and
          // setCharAt does not change the length.
          buffer.setCharAt(n, '\n');
        }
      }
    }

    boolean appendSegment(Segment segment) {
      int segmentStart = buffer.length();
      // Possibly emit a separator before the segment, unless one was just emitted.
      if (segmentStart > 0 && segment.getFlags().contains(Flag.INSERT_SEPARATOR)) {
        int lastSeparatorIndex = separators.size() - 1;
        if (lastSeparatorIndex < 0 || separators.get(lastSeparatorIndex) < segmentStart - 1) {
          buffer.append(' ');
          // The separator's position is recorded and segmentStart moves past it, so clearing an
          // empty segment keeps the separator.
          separators.add(segmentStart++);
        }
      }

      buffer.append(segment.getPrefix());
      int valueStart = buffer.length();
      boolean wasMultiLine = segment.appendValue(this);
      if (buffer.length() > valueStart) {
        buffer.append(segment.getSuffix());
        return wasMultiLine;
      } else {
        // No value was emitted, so remove the prefix (any separator is kept).
        buffer.setLength(segmentStart);
        return false;
      }
    }

    boolean appendMessage() {
      int start = buffer.length();
      BaseMessageFormatter.appendFormattedMessage(logData, buffer);
      int end = buffer.length();

      // If the buffer we've written is longer than some limit or contains newlines we're going to
      // have to treat the whole format string as being multi-line.
      return end - start > NEWLINE_LIMIT || buffer.indexOf("\n", start) != -1;
    }

    void appendKeysAndValues(KeyValueSegment segment) {
      int start = buffer.length();
      MetadataKey.KeyValueHandler handler =
          segment.getFlags().contains(Flag.VALUE_ONLY) ? appendRawValue : appendJsonKeyAndValue;
      segment.appendKeysAndValues(metadata, handler);
      int end = buffer.length();
      // We added an extra space just then - remove it.
      if (end > start) {
        // Only the last trailing space is removed, leaving one space between entries.
        buffer.setLength(end - 1);
      }
    }
  }

  private abstract static class Segment {
    private final String prefix;
    private final String suffix;
    private final Set<Flag> flags;

    Segment(String prefix, String suffix, Set<Flag> flags, Flag... allowedFlags) {
      this.prefix = prefix != null ? prefix : "";
      this.suffix = suffix != null ? suffix : "";
      this.flags = flags;
      // Flags that are not valid for this segment type fail when the template is parsed, not when
      // it is formatted.
      if (!Arrays.asList(allowedFlags).containsAll(flags)) {
        throw new IllegalArgumentException("invalid flags for segment: " + flags);
      }
    }

    abstract boolean appendValue(FormatContext context);

    boolean mustBeFormatted() {
      return false;
    }

    final String getPrefix() {
      return prefix;
    }

    final String getSuffix() {
      return suffix;
    }

    final Set<Flag> getFlags() {
      return flags;
    }
  }

  private static class MessageSegment extends Segment {
    MessageSegment(String prefix, String suffix, Set<Flag> flags) {
      super(prefix, suffix, flags, Flag.INSERT_SEPARATOR);
    }

    @Override
    boolean appendValue(FormatContext context) {
      return context.appendMessage();
    }

    @Override
    boolean mustBeFormatted() {
      // If we have no prefix/suffix no formatting is required since we just emit the message.
      return !getPrefix().isEmpty() || !getSuffix().isEmpty();
    }
  }

  private abstract static class KeyValueSegment extends Segment {
    KeyValueSegment(String prefix, String suffix, Set<Flag> flags, Flag... allowedFlags) {
      super(prefix, suffix, flags, allowedFlags);
    }

    @Override
    boolean appendValue(FormatContext context) {
      context.appendKeysAndValues(this);
      return false;
    }

    abstract void appendKeysAndValues(MetadataProcessor metadata, MetadataKey.KeyValueHandler context);

    /**
     * A tag that has no values is still written once, with a null value, so that its name appears.
     */
    void emitTagValues(String tagName, Set<Object> values, MetadataKey.KeyValueHandler context) {
      if (!values.isEmpty()) {
        for (Object v : values) {
          context.handle(tagName, v);
        }
      } else {
        // No value for this tag.
        context.handle(tagName, null);
      }
    }
  }

  private static class MetadataSegment extends KeyValueSegment {
    private final MetadataHandler<MetadataKey.KeyValueHandler> handler;

    MetadataSegment(Set<MetadataKey<?>> ignored, Set<String> ignoredTags, String prefix,
        String suffix, Set<Flag> flags) {
      // metadata : '!' - put metadata on a new line (if message goes multiline)
      super(prefix, suffix, flags, Flag.INSERT_SEPARATOR);

      // The handler must always ignore any overridden keys.
      MetadataHandler.Builder<MetadataKey.KeyValueHandler> handler =
          MetadataKeyValueHandlers.getDefaultBuilder(ignored);
      // The tag handler is replaced only when custom tag segments exist; otherwise the default
      // builder prints tags.
      if (!ignoredTags.isEmpty()) {
        handler.addHandler(
            LogContext.Key.TAGS,
            new MetadataHandler.ValueHandler<Tags, MetadataKey.KeyValueHandler>() {
              @Override
              public void handle(
                  MetadataKey<Tags> key, Tags tags, MetadataKey.KeyValueHandler context) {
                for (Map.Entry<String, ? extends Set<Object>> e : tags.asMap().entrySet()) {
                  String tagName = e.getKey();
                  if (!ignoredTags.contains(tagName)) {
                    emitTagValues(tagName, e.getValue(), context);
                  }
                }
              }
            });
      }

      this.handler = handler.build();
    }

    @Override
    void appendKeysAndValues(MetadataProcessor metadata, MetadataKey.KeyValueHandler context) {
      metadata.process(handler, context);
    }
  }

  private static class CustomSegment extends KeyValueSegment {
    /**
     * Handles any key, singleton or repeated, so a custom segment can print whichever key it was
     * given.
     */
    private static final MetadataHandler<MetadataKey.KeyValueHandler> APPEND_ANY_METADATA =
        MetadataHandler.<MetadataKey.KeyValueHandler>builder(MetadataKeyValueHandlers.getDefaultValueHandler())
            .setDefaultRepeatedHandler(MetadataKeyValueHandlers.getDefaultRepeatedValueHandler())
            .build();

    private final MetadataKey<?> key;

    CustomSegment(MetadataKey<?> key, String prefix, String suffix, Set<Flag> flags) {
      // metadata : '!' - put metadata on a new line (if message goes multiline)
      //          : '=' - output values only
      super(prefix, suffix, flags, Flag.INSERT_SEPARATOR, Flag.VALUE_ONLY);
      this.key = key;
    }

    @Override
    void appendKeysAndValues(MetadataProcessor metadata, MetadataKey.KeyValueHandler context) {
      metadata.handle(key, APPEND_ANY_METADATA, context);
    }
  }

  private static class CustomTagSegment extends KeyValueSegment {
    private final String tagName;
    private final MetadataHandler<MetadataKey.KeyValueHandler> singleTagHandler =
        new MetadataHandler<MetadataKey.KeyValueHandler>() {
      @Override
      protected <T> void handle(MetadataKey<T> unusedKey, T value, MetadataKey.KeyValueHandler context) {
        Tags tags = LogContext.Key.TAGS.cast(value);
        Set<Object> tagValues = tags.asMap().get(tagName);
        // If the requested tag is not present, nothing is written, so the segment's prefix and
        // suffix are dropped as well.
        if (tagValues != null) {
          emitTagValues(tagName, tagValues, context);
        }
      }
    };

    CustomTagSegment(String tagName, String prefix, String suffix, Set<Flag> flags) {
      // metadata : '!' - put metadata on a new line (if message goes multiline)
      //          : '=' - output values only
      super(prefix, suffix, flags, Flag.INSERT_SEPARATOR, Flag.VALUE_ONLY);
      this.tagName = tagName;
    }

    @Override
    void appendKeysAndValues(MetadataProcessor metadata, MetadataKey.KeyValueHandler context) {
      metadata.handle(LogContext.Key.TAGS, singleTagHandler, context);
    }
  }
}
