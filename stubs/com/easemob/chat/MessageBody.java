/* Stand-in for Easemob's MessageBody (no registry serves the Easemob chat SDK): the content of a chat message. */
package com.easemob.chat;

public abstract class MessageBody {
}
