package ads.component;

public final class RequestInfo
{
}
