/*
 * Holds one mutable login flag that callers can read and change.
 */
package com.zaltaria.flightbible.chat.utils

class ChatLogin(var login: Boolean)
