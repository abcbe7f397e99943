/*
 * An empty abstract base type that declares no members and no behaviour.
 */
package com.up10.iptv.ai;

public abstract class AiResult {
}
