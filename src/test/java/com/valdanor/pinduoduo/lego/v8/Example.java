/*
 * Builds a page from nodes written in code and drives it along the path a host uses.
 * ComponentUtils.createComponent turns the tree into components, the root view goes into an
 * Activity, and both the page and the list are scrolled. Script callbacks record their calls into
 * lists that are printed at the end, and the drawn screen is saved as a PNG.
 */
package com.valdanor.pinduoduo.lego.v8;

import static com.valdanor.pinduoduo.lego.v8.Nodes.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdanor.pinduoduo.lego.v8.component.BaseComponent;
import com.valdanor.pinduoduo.lego.v8.component.ComponentUtils;
import com.valdanor.pinduoduo.lego.v8.core.ComponentContext;
import com.valdanor.pinduoduo.lego.v8.list.LegoV8RecylerHListView;
import com.valdanor.pinduoduo.lego.v8.node.Node;
import com.valdanor.pinduoduo.lego.v8.parser.NodeAttributes;
import com.valdanor.pinduoduo.lego.v8.parser.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: a host's part and no more. Builds a vertical scroll holding a rich text and a
 * horizontal list of five items, shows it in an Activity, scrolls both and prints what they show.
 * Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

  @Test
  public void run() throws Exception {
    Activity activity = activity();
    ComponentContext context = context(activity);
    List<List<Object>> rendered = new ArrayList<>();
    List<List<Object>> listScrolls = new ArrayList<>();
    List<List<Object>> pageScrolls = new ArrayList<>();

    NodeAttributes list = attrs(269, 270, 37);
    list.itemCount = 5;
    // The rendered list collects the positions renderItem is asked for. Because each bind renders
    // again, a position may appear more than once.
    list.renderItem = itemRenderer(rendered,
        java.util.Arrays.asList("Item 0 ", "Item 1 ", "Item 2 ", "Item 3 ", "Item 4 "), 48f);
    list.onScroll = function(listScrolls, null);
    NodeAttributes scroll = attrs(97);
    scroll.orientation = Orientation.V;
    scroll.onScrollFunction = function(pageScrolls, null);
    Node root = new Node("scroll", scroll,
        richText(part("Lego ", Color.RED, 120f), part("components", Color.BLUE, 96f)),
        new Node("recyler-horizontal-list", list));

    // This one call builds the whole tree: the scroll first, then its rich text and list children
    // in node order.
    BaseComponent page = ComponentUtils.createComponent(context, root);
    show(activity, page.getView());

    // The scroll's first child holds the content. Its children follow node order, so index 0 is
    // the rich text and index 1 is the list.
    ViewGroup content = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
    LegoV8RecylerHListView listView = (LegoV8RecylerHListView) content.getChildAt(1);
    System.out.println("rich text: " + ((TextView) content.getChildAt(0)).getText());
    // Deferred until the list is laid out; it runs at once if the list already has a layout.
    listView.scrollByOffset(120, false);
    page.getView().scrollTo(0, 200);
    // Runs the main looper's pending work, so layouts, deferred scrolls and scroll callbacks
    // finish before the prints below.
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

    RecyclerView items = listView.getListView();
    // Only bound, attached items are children, so this prints what the list shows after its 120 px
    // scroll.
    for (int i = 0; i < items.getChildCount(); i++) {
      View item = items.getChildAt(i);
      System.out.println("list item at x=" + item.getLeft() + ": "
          + ((TextView) ((FrameLayout) item).getChildAt(0)).getText());
    }
    System.out.println("renderItem received positions " + rendered);
    System.out.println("list onScroll received " + listScrolls);
    System.out.println("scroll onScrollFunction received " + pageScrolls);

    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    // Drawing the decor view captures the whole window, which the native graphics mode renders to
    // real pixels.
    screen.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/example.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen written to target/example.png");
  }
}
