/*
 * Holds what every component of a page shares: the Android context, one expression parser, a
 * script engine that calls script functions through that parser, and an optional px-to-dp
 * conversion scale. ScriptEngine is an inner class, so it reaches the parser of the context it
 * belongs to.
 */
package com.valdanor.pinduoduo.lego.v8.core;

import android.content.Context;

import com.valdanor.el.v8.core.Parser;

import org.json.JSONObject;

import java.util.Collections;

/** What the components of one page share: the Android context and the script runtime. */
public class ComponentContext {

  public final Context androidContext;
  public final ExpressionContext expressionContext = new ExpressionContext();
  public final ScriptEngine scriptEngine = new ScriptEngine();
  private Float conversionScale;
  private boolean conversionScaleEnabled;

  public ComponentContext(Context androidContext) {
    this.androidContext = androidContext;
  }

  /**
   * Passing null removes the scale; the enabled flag is stored apart from it.
   */
  public void setConversionScale(Float conversionScale, boolean enabled) {
    this.conversionScale = conversionScale;
    this.conversionScaleEnabled = enabled;
  }

  public boolean hasConversionScale() {
    return conversionScale != null;
  }

  public boolean isConversionScaleEnabled() {
    return conversionScaleEnabled;
  }

  /**
   * Call only when hasConversionScale is true, since a null scale throws NullPointerException here
   * on unboxing.
   */
  public float getConversionScale() {
    return conversionScale;
  }

  public static class ExpressionContext {
    public final Parser parser = new Parser();
  }

  /** Calls script functions with one argument through the expression parser. */
  public class ScriptEngine {
    public final Config config = new Config();

    /**
     * Wraps the JSON object as the single argument of the call.
     */
    public Parser.Node callWithJson(Parser.Node function, JSONObject json) {
      return callWithArgument(function, new Parser.Node(json));
    }

    public Parser.Node callWithArgument(Parser.Node function, Parser.Node argument) {
      // The function always gets exactly one argument.
      return expressionContext.parser.callFunction(function, Collections.singletonList(argument));
    }
  }

  public static class Config {
    /** Scroll callbacks get dp as floats instead of rounded ints. */
    public boolean useFloatDp;
  }
}
