package ads.component;

public interface ActivityEventListener
{
    void onActivityEvent();
}
