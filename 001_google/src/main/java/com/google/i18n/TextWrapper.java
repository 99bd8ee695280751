package com.google.i18n;

import java.util.Map;

/**
 * Static utility for wrapping a string by inserting line breaks.
 *
 */
public class TextWrapper {

  /**
   * Constant defining a newline character
   */
  public static final char LINE_SEPARATOR = '\n';

  public static final char CARRIAGE_RETURN = 0x000d;

  public static final char LINE_FEED = 0x000a;

  public static final int DEFAULT_LINE_WIDTH = 72;

  /**
   * Option keys for wrap: COLLAPSE_WS keeps only the first of consecutive
   * non-line-breaking white space characters, NO_EOL_WS removes white space
   * at the end of each line. Both default to true.
   */
  public static final String COLLAPSE_WS="CollapseWs";
  public static final String NO_EOL_WS="NoEolWs";

  public static String wrap(String original_str) {
    return wrap(original_str, DEFAULT_LINE_WIDTH, null);
  }

  public static String wrap(String original_str, int line_width, Map<String, Boolean> options) {
    // Null input or a non-positive width gives null rather than an exception.
    if (original_str == null || line_width <= 0)
      return null;
    // default formatting options
    boolean collapse_ws = true;
    boolean no_eol_ws = true;
    // change formatting options
    if (options != null) {
      if (options.get(COLLAPSE_WS) != null)
        collapse_ws = options.get(COLLAPSE_WS).booleanValue();
      if (options.get(NO_EOL_WS) != null)
        no_eol_ws = options.get(NO_EOL_WS).booleanValue();
    }
    return wrap(original_str, line_width, collapse_ws, no_eol_ws);
  }

  /**
   * Take a string of multiple words and return a string with '\n' line
   * separators inserted at wrappable points (after white space or CJK
   * characters) where the next word would cause the line to exceed
   * max_line_width.
   *
   * @param original_str -- string to break up into lines
   * @param max_line_width -- maximum display width allowed per line
   * @param collapse_ws -- keep only the first of consecutive white space characters
   * @param no_eol_ws -- remove ws*$ at the end of each line
   */
  private static String wrap(String original_str,
                             int max_line_width,
                             boolean collapse_ws,
                             boolean no_eol_ws) {
    // as we parse the string, we build up the new string here
    StringBuilder formatted_sb = new StringBuilder();
    char uc;

    // width of current line so far
    int curr_line_width = 0;

    // position within formatted_sb corresponding to curr_line_width = 0
    int curr_start_pos = 0;

    for (int curr_pos = 0; curr_pos < original_str.length(); curr_pos++) {
      uc = original_str.charAt(curr_pos);

      // A whitespace character is dropped when the previous output character is any whitespace,
      // line breaks included, so indentation after a newline is dropped too.
      if (collapse_ws &&
          isNonLineBreakWs(uc) &&                        // uc is a ws
          (formatted_sb.length() > 0) &&                 // and it's not first ws
          Character.isWhitespace(                        //
            formatted_sb.charAt(formatted_sb.length()-1)) // and previous is ws
      ) {
        // eating rest of whitespace, because that's what we've been told
        // so we do nothing here
      } else {
        // Appending character to output string.
        formatted_sb.append(uc);
        // Width is counted in display columns from CharWidth, so wide characters can fill the
        // limit in fewer chars.
        curr_line_width += CharWidth.of(uc);

        // An existing line break resets the width count, and trailing blanks before it are trimmed
        // back to the line start.
        if (isLineSeparator(uc)) {
          // eat all whitespace up until the previous line break
          // Working backwards until the start of line.
          if (no_eol_ws)
            for (int j = formatted_sb.length()-2;
                 (j >= curr_start_pos) && isNonLineBreakWs(formatted_sb.charAt(j));
                 j--) {
              // evil way of eating up WS
              formatted_sb.deleteCharAt(j);
            }
          curr_line_width = 0;
          curr_start_pos = formatted_sb.length();
        } else if (curr_line_width > max_line_width) {
          // scan backwards from line overflow point to find the first
          // white space to break on (as opposed to CJK char)
          int prev_line_width = 0;
          // The scan stops above curr_start_pos, so a line with no break point stays longer than
          // the limit rather than being split inside a word.
          for (int j = formatted_sb.length() - 1; j > curr_start_pos; j--) {
            char cur_char = formatted_sb.charAt(j);
            // prev_line_width sums the characters from j to the end, which are the ones that move
            // to the new line.
            prev_line_width += CharWidth.of(cur_char);

            // try to find a good place to line wrap
            // - the current char should be a good place to start a line
            // - and the previous char should be a place to end a line
            if (isCharGoodForLineStart(cur_char) &&
                isLineWrappableAfter(formatted_sb.charAt(j - 1))) {
              // eat whitespace just before wrap point
              if (no_eol_ws)
                // We want to ignore whitespaces at the end of line.
                for (int k = j-1;
                     (k >= curr_start_pos) && isNonLineBreakWs(formatted_sb.charAt(k));
                     k--) {
                  formatted_sb.deleteCharAt(k);
                  // Each deletion shifts the wrap point left by one so the newline lands right
                  // after the kept text.
                  j--;
                }
              // insert new line
              formatted_sb.insert(j, LINE_SEPARATOR);

              // the new line starts with the text carried over past the break
              curr_line_width = prev_line_width;
              // move curr_start_pos
              curr_start_pos = j+1;
              break;
            }
          }
        }
      }
    }

    return formatted_sb.toString();
  }

  /**
   * Returns true for a character that can end a line.
   * we always wrap after
   * 1. whitespace
   * 2. CJK characters
   */
  private static boolean isLineWrappableAfter(char uc) {
    if (Character.isWhitespace(uc)) {
      return true;
    }

    Character.UnicodeBlock ub = Character.UnicodeBlock.of(uc);
    return((ub == Character.UnicodeBlock.CJK_COMPATIBILITY) ||
            (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) ||
            (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
            (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
            (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
            (ub == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS) ||
            (ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) ||
            (ub == Character.UnicodeBlock.HANGUL_JAMO) ||
            (ub == Character.UnicodeBlock.HANGUL_SYLLABLES) ||
            (ub == Character.UnicodeBlock.HIRAGANA) ||
            (ub == Character.UnicodeBlock.KATAKANA));
  }

  /**
   * Returns true for a character that can start a line.
   * - blacklisted: end punctuation, other punctuation
   * - others: whitespace is not good for start of line
   */
  private static boolean isCharGoodForLineStart(char uc) {
    int char_type = Character.getType(uc);
    // Closing and other punctuation may not begin a line, so a break is never placed just before a
    // comma or closing bracket.
    return (!Character.isWhitespace(uc) &&
            (char_type != Character.END_PUNCTUATION) &&
            (char_type != Character.OTHER_PUNCTUATION));
  }

  // character is either a carriage return,
  // a line feed, line separator, or paragraph separator
  private static boolean isLineSeparator(char uc) {
    int char_type = Character.getType(uc);
    return ((uc == LINE_FEED)
            || (uc == CARRIAGE_RETURN)
            || (char_type == Character.LINE_SEPARATOR)
            || (char_type == Character.PARAGRAPH_SEPARATOR));
  }

  private static boolean isNonLineBreakWs(char uc) {
    return Character.isWhitespace(uc) && !isLineSeparator(uc);
  }

  /**
   * Used to test a text string on the command line.
   * @param args charset used to convert input (stdin) and output (stdout)
   */
  public static void main(String[] args) {
    if (args == null || args.length < 1) {
      System.err.println("Usage: java TextWrapper <charset>");
      System.err.println("\treads from stdin the text in the charset (max length 1 << 16)");
      System.err.println("\tand it prints to stdout the formatted text in the same charset");
      System.exit(1);
    }
    byte[] input_buf = new byte[1 << 16];
    String charset = args[0];
    try {
      int len = System.in.read(input_buf);
      // ignore empty input
      if (len <= 0)
        return;
      // Only one read call is made, so input longer than 65536 bytes, or arriving in several
      // chunks, is cut short.
      System.out.write(wrap(new String(input_buf,0,len,charset)).getBytes(charset));
    } catch (Exception e) {
      System.err.println("Failure: " + e);
      System.exit(1);
    }
  }
}
