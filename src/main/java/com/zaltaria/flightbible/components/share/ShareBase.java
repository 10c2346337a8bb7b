/*
 * Empty common superclass of QQShareHelper and WeChatShareHelper; it adds no state or behaviour.
 */
package com.zaltaria.flightbible.components.share;

import kotlin.Metadata;

@Metadata
public class ShareBase {
}
