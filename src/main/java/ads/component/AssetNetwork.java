package ads.component;

public interface AssetNetwork
{
    NetworkResponse loadAssets(final Request<?> request) throws RequestError;
}
