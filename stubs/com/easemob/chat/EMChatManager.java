// Stand-in for the Easemob chat SDK's chat manager: there is no chat service here, so loading the
// stored conversations does nothing.
package com.easemob.chat;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void loadAllConversations() {
    }
}
