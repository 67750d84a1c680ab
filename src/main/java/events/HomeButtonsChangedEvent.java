package events;

/**
 * EventBus event: the home buttons' settings changed, redraw them.
 */
public class HomeButtonsChangedEvent {
}
