package com.up10.iptv.ai;

import java.util.Map;

import reflect.TypeReference;

public final class AiCatalog$load$1$3 extends TypeReference<Map<String, ? extends String>> {
}
