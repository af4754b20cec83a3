// Stand-in for the Niagara framework's javax.baja.ui.BDialog: modal dialogs, headless. Nobody sits at the
// screen, so each dialog takes the next answer a caller has queued with answer(...) (a button constant,
// a prompt's text, null for a closed dialog, or a function that is handed the dialog's content widget,
// fills it as a user would and returns the button); with no answer queued it is closed (cancel / null).
// Messages shown by warning, error and message are kept in shown().
package javax.baja.ui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import javax.baja.gx.BImage;

public class BDialog extends BWidget
{
  public static final int ok = 1, cancel = 2, okCancel = ok | cancel, yes = 4, no = 8, yesNo = yes | no;
  public static final String TITLE_INFO = "Information";
  public static final BImage INFO_ICON = BImage.make("module://icons/x32/info.png");

  /** Queues the answer of the next dialog. */
  public static synchronized void answer(Object answer) { ANSWERS.add(answer == null ? NONE : answer); }

  /** Forgets the queued answers and the shown messages. */
  public static synchronized void reset()
  {
    ANSWERS.clear();
    SHOWN.clear();
  }

  /** The texts of the messages shown so far (title: text). */
  public static synchronized List<String> shown() { return new ArrayList<>(SHOWN); }

  public static int open(Object owner, String title, Object content, int buttons)
  {
    Object a = nextAnswer(content);
    return a instanceof Integer ? (Integer)a : cancel;
  }

  public static int open(Object owner, String title, Object content, int buttons, BImage icon)
  {
    return open(owner, title, content, buttons);
  }

  /** Asks yes or no; returns yes or no. */
  public static int confirm(Object owner, String text)
  {
    Object a = nextAnswer(text);
    return a instanceof Integer ? (Integer)a : no;
  }

  /** Asks for a text; null where the dialog is closed. */
  public static String prompt(Object owner, String text, String def, int columns)
  {
    Object a = nextAnswer(text);
    return a instanceof String ? (String)a : null;
  }

  public static int warning(Object owner, String title, Object text) { return show(title, text); }

  public static int error(Object owner, String title, Object text) { return show(title, text); }

  public static int message(Object owner, String title, Object text) { return show(title, text); }

  private static synchronized int show(String title, Object text)
  {
    SHOWN.add(title + ": " + text);
    return ok;
  }

  @SuppressWarnings("unchecked")
  /** The next queued answer for a dialog showing the content (null where none is queued). */
  public static synchronized Object nextAnswer(Object content)
  {
    Object a = ANSWERS.poll();
    if (a instanceof Function) a = ((Function<Object, Object>)a).apply(content);
    return a == NONE ? null : a;
  }

  private static final Object NONE = new Object();
  private static final Deque<Object> ANSWERS = new ArrayDeque<>();
  private static final List<String> SHOWN = new ArrayList<>();
}
