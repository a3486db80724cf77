package ads.component;

public interface AdEvent
{
}
