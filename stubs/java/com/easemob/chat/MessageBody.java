// Replacement of the IM SDK (not served by any registry): the body of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
