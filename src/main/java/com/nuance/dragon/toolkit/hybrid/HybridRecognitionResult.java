/*
 * Holds the local, remote and combined interpreted recognitions from one hybrid recognition, plus
 * a list of slot names, and converts them to and from JSON. The package constructor builds the
 * combined result from the other two with a combiner. The private one takes all three as given,
 * and createFromJSON uses it to restore an object from toJSON's output. equals compares all four
 * members, while hashCode uses the three recognitions.
 */
package com.nuance.dragon.toolkit.hybrid;

import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.nuance.dragon.toolkit.oem.api.JSONCompliant;
import com.nuance.dragon.toolkit.recognition.InterpretException;
import com.nuance.dragon.toolkit.recognition.InterpretedRecognition;
import com.nuance.dragon.toolkit.recognition.InterpretedRecognitionCombiner;
import com.nuance.dragon.toolkit.recognition.LocalRecognitionResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HybridRecognitionResult represents the result from the Hybrid Recognizer. It contains the raw interpreted results from both
 * the local and remote recognizers, and a third result that is the combination of the local and remote.
 * 
 */
public class HybridRecognitionResult implements JSONCompliant
{
    /**
     * These keys are written by toJSON and read by createFromJSON; changing one stops JSON
     * produced earlier from being read back.
     */
    private static final String KEY_LOCAL_RESULT = "local";
    private static final String KEY_REMOTE_RESULT = "remote";
    private static final String KEY_RESULT = "result";
    private static final String KEY_SLOTS_TO_UPDATE = "slots_to_update";

    private final InterpretedRecognition          _localResult;
    private final InterpretedRecognition          _remoteResult;
    private final InterpretedRecognition          _result;
    /**
     * Never null: both constructors start from an empty list and copy the given names in, so later
     * changes to the caller's list do not reach this object.
     */
    private final ArrayList<String>               _slotsToUpdate;
    
    private HybridRecognitionResult(InterpretedRecognition localResult,
            InterpretedRecognition remoteResult,
            InterpretedRecognition result,
            List<String> slotsToUpdate)
    {
        _localResult = localResult;
        _remoteResult = remoteResult;
        _result = result;
        _slotsToUpdate = new ArrayList<String>();
        if(slotsToUpdate != null)
            _slotsToUpdate.addAll(slotsToUpdate);
    }
    
    HybridRecognitionResult(InterpretedRecognition localResult,
            InterpretedRecognition remoteResult,
            InterpretedRecognitionCombiner combiner,
            List<String> slotsToUpdate) throws InterpretException
    {
        _localResult = localResult;
        _remoteResult = remoteResult;

        // Merge the localResult and remoteResult
        if (combiner != null)
        {
            // combine may throw InterpretException, which leaves the constructor so no object is
            // created; without a combiner the combined result is an empty InterpretedRecognition,
            // not null.
            _result = combiner.combine(localResult, remoteResult);
        }
        else
        {
            _result = new InterpretedRecognition();
        }

        _slotsToUpdate = new ArrayList<String>();
        if (slotsToUpdate != null)
            _slotsToUpdate.addAll(slotsToUpdate);
    }
    
    /**
     * Returns a interpreted result combining local and remote results.
     * 
     * @return An interpreted recognition result
     */
    public InterpretedRecognition getResult()
    {
        return _result;
    }

    /**
     * Returns the local recognition result
     * 
     * @return The local interpreted recognition result
     */
    public InterpretedRecognition getLocalResult()
    {
        return _localResult;
    }
    
    /**
     * Returns the remote recognition result
     * 
     * @return The remote interpreted recognition result
     */
    public InterpretedRecognition getRemoteResult()
    {
        return _remoteResult;
    }
    
    /**
     * Returns the slots to be updated
     * 
     * @return The list of slot names to update.
     */
    public List<String> getSlotsToUpdate()
    {
        // Returns a fresh copy on each call, so callers can modify it without affecting this
        // object.
        ArrayList<String> slots = new ArrayList<String>(_slotsToUpdate.size());
        slots.addAll(_slotsToUpdate);
        return slots;
    }

    /**
     * @return Returns a json representation of the object
     */
    @Override
    public JSONObject toJSON()
    {
        // Built with the toolkit's JSONObject and returned as the org.json type.
        com.nuance.dragon.toolkit.oem.api.json.JSONObject json = new com.nuance.dragon.toolkit.oem.api.json.JSONObject();
        // Null recognitions are left out, and createFromJSON reads a missing key back as null.
        if(_result != null) json.tryPut(KEY_RESULT, _result.toJSON());
        
        if(_localResult != null) json.tryPut(KEY_LOCAL_RESULT, _localResult.toJSON());
        if(_remoteResult != null) json.tryPut(KEY_REMOTE_RESULT, _remoteResult.toJSON());
        // An empty slot list is omitted; createFromJSON then passes null, which the constructor
        // turns back into an empty list, so the round trip still compares equal.
        if(_slotsToUpdate.size() > 0)
        {
            JSONArray jslotsarray = new JSONArray();
            for(int i=0; i<_slotsToUpdate.size(); i++)
            {
                jslotsarray.put(_slotsToUpdate.get(i));
            }
            json.tryPut(KEY_SLOTS_TO_UPDATE, jslotsarray);
        }
        return json;
    }

    // @formatter:off
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the usual multiply-by-31 scheme; leaving out the slot names still gives equal
        // objects equal hashes, since equals compares these three fields too.
        result = prime
                * result
                + ((_localResult == null) ? 0
                        : _localResult.hashCode());
        result = prime
                * result
                + ((_remoteResult == null) ? 0
                        : _remoteResult.hashCode());
        result = prime * result
                + ((_result == null) ? 0 : _result.hashCode());
        return result;
    } // @formatter:on

    // @formatter:off
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a HybridRecognitionResult.
        if (getClass() != obj.getClass())
            return false;
        HybridRecognitionResult other = (HybridRecognitionResult) obj;
        if (_localResult == null)
        {
            if (other._localResult != null)
                return false;
        }
        else if (!_localResult.equals(other._localResult))
            return false;
        if (_remoteResult == null)
        {
            if (other._remoteResult != null)
                return false;
        }
        else if (!_remoteResult.equals(other._remoteResult))
            return false;
        if (_result == null)
        {
            if (other._result != null)
                return false;
        }
        else if (!_result.equals(other._result))
            return false;
        if (_slotsToUpdate == null)
        {
            if (other._slotsToUpdate != null)
                return false;
        }
        else if (!_slotsToUpdate.equals(other._slotsToUpdate))
        	return false;
        return true;
    } // @formatter:on

    /**
     * @param json
     * @return an HybridRecognitionResult object created from a json representation
     */
    public static HybridRecognitionResult createFromJSON(JSONObject json) throws JSONException
    {
        InterpretedRecognition localResult = null;
        InterpretedRecognition remoteResult = null;
        InterpretedRecognition result = null;
        ArrayList<String> slotsToUpdate = null;

        // optJSONObject and optJSONArray return null for a missing key or a value of another type,
        // so absent parts stay null.
        JSONObject jresult = json.optJSONObject(KEY_RESULT);
        JSONObject jlocal = json.optJSONObject(KEY_LOCAL_RESULT);
        JSONObject jremote = json.optJSONObject(KEY_REMOTE_RESULT);
        JSONArray jslotsarray = json.optJSONArray(KEY_SLOTS_TO_UPDATE);
        
        if(jslotsarray != null)
        {
            slotsToUpdate = new ArrayList<String>(jslotsarray.length());
            for(int i=0; i<jslotsarray.length(); i++)
            {
                // getString throws JSONException when an element cannot be read as a string, which
                // aborts the whole parse.
                slotsToUpdate.add(jslotsarray.getString(i));
            }
        }
        
        if(jlocal != null) localResult = InterpretedRecognition.createFromJSON(jlocal);
        if(jremote != null) remoteResult = InterpretedRecognition.createFromJSON(jremote);
        if(jresult != null) result = InterpretedRecognition.createFromJSON(jresult);
        
        // The private constructor restores the stored combined result as-is instead of combining
        // again.
        return new HybridRecognitionResult(localResult, remoteResult, result, slotsToUpdate);
    }
    
    /**
     * A method to retrieve any remote (cloud) errors.
     * 
     * @return always null.
     */
    public CloudRecognitionError getEventualRemoteError()
    {
        return null;
    }

    /**
     * A method to retrieve any raw local results.
     * 
     * @return always null.
     */
    public LocalRecognitionResult getRawLocalResult()
    {
        return null;
    }

    /**
     * A method to retrieve any raw remote (cloud) results.
     * 
     * @return always null.
     */
    public List<CloudRecognitionResult> getRawRemoteResults()
    {
        return null;
    }
}
