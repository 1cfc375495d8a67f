// Stand-in for the Meiqia chat SDK (com.meiqia.core.bean.MQMessage): one chat message.
package com.meiqia.core.bean;

public class MQMessage {
}
