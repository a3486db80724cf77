package ads.component;

public interface AdEngineView
{
}
