package mx.cyvavik.internal.commons.androidutils.listener;

/**
 * Interface for our Parent Activity to request data to the Fragment
 * This acts as a hold on our data.
 * Input is the parameter we use to request some response to the fragment
 * Result is the build object that is going to be sent to our parent activity.
 * Can be Object or any of its child if we want to be specific on the returned data.
 */
public interface FragmentDataInterface<Input, Result> {
    /**
     * Returns the fragment's answer for the given command; the meaning of the command is up to
     * each implementation.
     */
    Result getDataFromFragment(Input commandIdentifier);
}
