/*
 * A continuation frame for AiCatalog.load. It holds the loader, current category, iterator,
 * results map and label across suspensions.
 */
package com.up10.iptv.ai;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class CatalogLoadContinuation extends ContinuationImpl {
  public AiCatalog loader;
  public Object category;
  public Iterator iterator;
  public LinkedHashMap results;
  public Object result;
  public int label;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit of label, then re-enters load with this frame as its only argument.
    this.label |= Integer.MIN_VALUE;
    AiCatalog catalog = AiCatalog.INSTANCE;
    return AiCatalog.load(this);
  }

  public CatalogLoadContinuation(Continuation continuation) {
    super(continuation);
  }
}
