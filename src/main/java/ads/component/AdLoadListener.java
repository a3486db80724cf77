package ads.component;

public interface AdLoadListener
{
    void onSuccess(final AdComponent ad);

    void finish();
}
