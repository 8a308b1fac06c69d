package sama.framework.network;

public interface RequestManager {
}
