package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

public interface Fusible extends Flow {
  Flow fuse(CoroutineContext context, int i, BufferOverflow capacity);
}
