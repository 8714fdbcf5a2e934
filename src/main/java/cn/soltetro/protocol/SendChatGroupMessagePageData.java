package cn.soltetro.protocol;

/**
 * Reply to a sent chat room message: the id and fields that BaseData reads.
 */
public class SendChatGroupMessagePageData extends BaseData {
	private static final long serialVersionUID = 1L;
}
