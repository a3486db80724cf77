package ads.component;

public class AdEngine implements AdEngineView
{
}
