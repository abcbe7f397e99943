/*
 * An empty final class with no members; nothing is stored or computed here.
 */
package com.up10.iptv.data;

public final class DataStub {
}
