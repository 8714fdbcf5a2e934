/*
 * Kinds of message sent through AdEventHandler, keyed by the int code placed in Message.obj.
 */
package cn.com.qualezo.sdk.show.events;

public enum MessageType {
    Unknown(0),
    Track(1),
    Parse(2);
    int code;

    private MessageType(int i) {
        code = i;
    }

    /**
     * Unmatched codes, including 0 and negatives, map to Unknown.
     */
    public static MessageType fromCode(int i) {
    	MessageType result;
        switch(i) {
	        case 1:
	            result = Track;
	            break;
	        case 2:
	            result = Parse;
	            break;
	        default:
	            result = Unknown;
	        break;
        }
        return result;
    }
}
