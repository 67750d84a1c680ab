package bus;

/**
 * EventBus event: the login gives no URL for the home buttons' settings.
 */
public class NoHomeUrlEvent {
}
