// Stand-in for the Flic 2 button SDK's scan callback (the library is not served): the steps of a
// pairing scan that Flic1Manager reports.
package flic1;

public interface Flic1ScanCallback {

    void onDiscoveredAlreadyPairedButton(Flic1Button button);

    void onDiscovered(String bdAddr);

    void onConnected();

    /** The button asks to pair; pairing goes on unless overridden. */
    default void onAskToAcceptPairRequest() {
    }

    void onComplete(int result, int subCode, Flic1Button button);
}
