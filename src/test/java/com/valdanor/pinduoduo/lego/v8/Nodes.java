/*
 * Test helpers that start a Robolectric activity with the Lego environment, build attribute sets
 * and rich text nodes, and wrap Java lambdas as script functions that log every call into a list
 * the caller owns. A test usually calls activity and then context, builds nodes with attrs and
 * richText, and ends with show. Show lays the view out by draining the main looper.
 */
package com.valdanor.pinduoduo.lego.v8;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valdanor.el.v8.core.Parser;
import com.valdanor.pinduoduo.lego.environment.LegoEnvironment;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.parser.RichTextPart;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds what a host hands the components: an Activity, a context, nodes and script functions. */
public final class Nodes {

  /**
   * setup takes the activity through create, start and resume. init runs again on every call, with
   * the new activity's Application.
   */
  public static Activity activity() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LegoEnvironment.getInstance().init(activity.getApplication());
    return activity;
  }

  public static ComponentContext context(Activity activity) {
    return new ComponentContext(activity);
  }

  /**
   * The given ids are appended to the ids a new NodeAttributes starts with. With no arguments
   * nothing is added, and the tests pass such a set to update to drop attributes applied earlier.
   */
  public static NodeAttributes attrs(Integer... ids) {
    NodeAttributes attrs = new NodeAttributes();
    attrs.ids.addAll(Arrays.asList(ids));
    return attrs;
  }

  public static RichTextPart part(String text, Integer color, Float size) {
    RichTextPart part = new RichTextPart();
    part.text = text;
    part.textColor = color;
    part.textSize = size;
    return part;
  }

  public static Node richText(RichTextPart... parts) {
    NodeAttributes attrs = attrs();
    attrs.richText = Arrays.asList(parts);
    return new Node("richtext", attrs);
  }

  /** A script function that records the values of its arguments and returns what make gives. */
  public static Parser.Node function(final List<List<Object>> calls, final Parser.Function make) {
    return new Parser.Node(
        (Parser.Function)
            arguments -> {
              // Each call appends one list of argument values, in argument order, so a test reads
              // the latest call as calls.get(calls.size() - 1). When make is null the script gets
              // a null result.
              List<Object> values = new ArrayList<>();
              for (Parser.Node argument : arguments) {
                values.add(argument.value);
              }
              calls.add(values);
              return make == null ? null : make.call(arguments);
            });
  }

  /** renderItem: the item at position i is a rich text of data's i-th string. */
  public static Parser.Node itemRenderer(List<List<Object>> calls, List<String> data, Float size) {
    // The first argument is taken as the item position, so position 2 renders data.get(2). The
    // colour is fixed, and a null size leaves the part's textSize null.
    return function(calls, arguments -> new Parser.Node(
        richText(part(data.get((Integer) arguments.get(0).value), 0xFF006400, size))));
  }

  public static void show(Activity activity, View view) {
    activity.setContentView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Idling the main looper runs the posted layout and callbacks, so child positions can be read
    // on return.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
  }
}
