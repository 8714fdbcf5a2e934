// Stand-in for the Easemob chat SDK's message body (the base of text and command bodies).
package com.easemob.chat;

public abstract class MessageBody {
}
