/*
 * Keeps a word list in step with a recognizer by tracking which words have been accepted. It hands
 * out iterators over either the whole list or only the changes since the last acceptance, and
 * saves the accepted state to a file. initialize loads or discards the stored state and releases
 * callers blocked in waitForInitialization, and updateFullList replaces the list on the worker
 * handler. Walking an iterator rebuilds the accepted list, and finishing it calls accept, which
 * publishes temporary lists at once and later commits and saves them on the worker handler. All
 * list fields are read and written under the shared _syncObj.
 */
package com.nuance.dragon.toolkit.grammar.content;

import com.nuance.dragon.toolkit.core.WordAction;
import com.nuance.dragon.toolkit.core.WordList;
import com.nuance.dragon.toolkit.oem.api.FileManager;
import com.nuance.dragon.toolkit.oem.api.Logger;
import com.nuance.dragon.toolkit.oem.api.internal.AsyncTaskHandler;
import com.nuance.dragon.toolkit.oem.api.internal.Checker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.pcollections.TreePVector;

/**
 * WordList implementation that keeps track of the accepted words and persists them to a file.
 */
class ContentList extends WordList
{
	// increment this every time the format of the file is changed
	// files with other versions will just be treated as empty.
	private static int FILE_VERSION = 1;
	
	/**
	 * Sum of the word hash codes of the accepted list, as computed by WordIteratorBase; it is
	 * restored from the file and replaced on each accept.
	 */
	private int _acceptedChecksum;
	/**
	 * A stored state is reused only when the id saved with it equals this value.
	 */
	private String _fullListId;
	private boolean _startFromScratch;
	
	private FileManager _fileManager;
	private String _fileName;
	
	// main lists accessed in synchronized code:
	private List<WordAction> _fullList;
	private List<WordAction> _changeList;
	private TreePVector<WordAction> _acceptedList;
	/**
	 * Lock supplied by the constructor's caller; every read or write of the list fields and of the
	 * persistence file goes through it.
	 */
	private final Object _syncObj;
	
	/**
	 * Most recently handed-out iterator; accept ignores any other iterator, so only the latest one
	 * can commit changes.
	 */
	private WordIteratorBase _curIt;
	
	// return these while an accept is ongoing:
	private boolean _accepting;
	/**
	 * Snapshot lists that getModifiedIterator returns between accept and the worker's commit, so a
	 * new iterator already starts from the just-accepted state.
	 */
	private List<WordAction> _changeList4It;
	private TreePVector<WordAction> _acceptedList4It;
	
	// used for updating accepted list when {@link #accept} is called
	private AsyncTaskHandler _workerThreadHandler;

	/**
	 * Guards the two initialization flags apart from _syncObj, so waiting for initialization never
	 * holds the list lock.
	 */
	private final Object _initSync = new Object();
	private boolean _initializeComplete;
	private boolean _initializing;

	/**
	 * @param fileName
	 *            name of persistence file for storing additional data related to word list
	 * @param restartFromScratch
	 *            if true, the stored accepted list is never loaded
	 */
	ContentList(ContentManager manager, FileManager fileManager, String fileName,
			boolean restartFromScratch, Object syncObj)
	{
		_fileManager = fileManager;
		_fileName = fileName;
		_startFromScratch = restartFromScratch;
		_workerThreadHandler = new AsyncTaskHandler();
		_syncObj = syncObj;
		
		// Marks initialization as pending from construction onward, so a query made before
		// initialize runs waits instead of logging an error.
		synchronized(_initSync)
		{
			_initializing = true;
		}
	}
	
	void initialize(List<WordAction> list, String fullListId, boolean startFromScratch)
	{
		Assert.assertNotNull(fullListId);
		
		List<WordAction> changeList;
		int acceptedChecksum;
		TreePVector<WordAction> acceptedList;
		
		_fullListId = fullListId;
		
		AcceptedState storedState;
		// The stored state is used only if neither this call nor the constructor asks for a fresh
		// start, the file reads with the current version, and it was saved for the same full list
		// id.
		if(!startFromScratch && !_startFromScratch
				&& (storedState = loadFile()) != null
				&& fullListId.equals(storedState.fullListId))
		{
			// use a stored list - if we have one available and restarting from a new list is not required
			acceptedChecksum = storedState.acceptedChecksum;
			acceptedList = storedState.acceptedList;
			changeList = null; // set below
		}
		else
		{
			// no stored list available (or this is a new wordlist)
			acceptedChecksum = 0;
			acceptedList = null;
			changeList = null;
		}
		
		// Without an accepted list the stale file is deleted and the whole list becomes the change
		// list, which makes fullUpdateRequired report a full update for a non-empty list.
		if(acceptedList == null)
		{
			acceptedList = TreePVector.empty();
			_fileManager.delete(_fileName);
			changeList = list;
		}
		else
		{
			changeList = findChangeList(list, acceptedList);
		}
		
		synchronized(_syncObj)
		{
			_acceptedChecksum = acceptedChecksum;
			_acceptedList = acceptedList;
			_fullList = list;
			_changeList = changeList;
		}
		
		// Wakes threads blocked in waitForInitialization, after the lists have been published
		// under the lock.
		completeInitialization();
	}
	
	void updateFullList(final List<WordAction> fullList, final ContentManager manager)
	{
		// Runs on the same worker handler that commits accepted lists and diffs against whatever
		// is accepted when it runs; manager.onSyncDone is called while _syncObj is still held.
		_workerThreadHandler.post(new Runnable(){
			public void run()
			{
				synchronized(_syncObj)
				{
					_fullList = fullList;
					_changeList = findChangeList(fullList, _acceptedList);
					Logger.debug(this, "Word list sync real done");
					manager.onSyncDone();
				}
			}});
	}
	
	public boolean fullUpdateRequired()
	{
		waitForInitialization();
		
		synchronized(_syncObj)
		{
			// While an accept is pending, the temporary lists already describe the newly accepted
			// state, so no full update is reported.
			if(_accepting)
			{
				Logger.debug(this, "Full update NOT required, the list is currently being accepted.");
				return false;
			}
			
			// Example: accepted A,B and full list C,D,E give a change list of C,D,E plus removals
			// of A and B, five entries against three, so a full update is required.
			if(_acceptedList.isEmpty() && !_fullList.isEmpty())
			{
				// if we have nothing saved, no way to know what has changed. Always perform a full update then
				Logger.debug(this, "Full update required, the accepted list is empty.");
				return true;
			}
			else if(_changeList.size() > _fullList.size())
			{
				Logger.debug(this, "Full update required, the change list is bigger than the full list.");
				return true;
			}
			else
			{
				Logger.debug(this, "Full update NOT required.");
				return false;
			}
		}
	}
	
	public int getAcceptedChecksum()
	{
		waitForInitialization();
		
		synchronized(_syncObj)
		{
			return _acceptedChecksum;
		}
	}
	
	public WordIterator getFullIterator()
	{
		return getIterator(true);
	}
	
	public WordIterator getModifiedIterator()
	{
		return getIterator(false);
	}
	
	private WordIterator getIterator(boolean full)
	{
		waitForInitialization();
		
		synchronized(_syncObj)
		{
			// A full iterator starts from an empty accepted list over the whole list, so walking
			// it rebuilds the accepted list from nothing; an empty full list falls back to the
			// change iterator.
			if(full && !_fullList.isEmpty())
			{
				TreePVector<WordAction> accepted = TreePVector.empty();
				_curIt = new WordIteratorBase(accepted, _fullList);
			}
			else
			{
				// During a pending accept the snapshot lists are used, because _acceptedList and
				// _changeList still hold the state from before that accept.
				if(_accepting)
				{
					_curIt = new WordIteratorBase(_acceptedList4It, _changeList4It);
				}
				else
				{
					_curIt = new WordIteratorBase(_acceptedList, _changeList);
				}
			}
			return _curIt;
		}
	}
	
	private void waitForInitialization()
	{
		synchronized(_initSync)
		{
			// Loops so that a wakeup or a swallowed interrupt only re-checks the flag; if
			// initialization was never started it logs and returns without waiting.
			while(!_initializeComplete)
			{
				Logger.debug(this, "Waiting for initialization to complete...");
				if(_initializing){
					try
					{
						_initSync.wait();
					}
					catch(InterruptedException e)
					{}
				}
				else
				{
					Logger.error(this, "Not initialized or initializing!");
					break;
				}
			}
		}
	}
	
	private void completeInitialization()
	{
		synchronized(_initSync)
		{
			// The check means a repeated call neither changes the flags nor notifies again.
			if(!_initializeComplete)
			{
				_initializing = false;
				_initializeComplete = true;
				_initSync.notifyAll();
			}
		}
	}
	
	private void accept(WordIterator it, final List<WordAction> fullList,
			final TreePVector<WordAction> acceptedList, final int checksum)
	{
		synchronized(_syncObj)
		{
			// Only the iterator from the latest getIterator call may finish; finishing it, whether
			// by accepting or discarding, clears _curIt.
			if(it != _curIt)
			{
				Logger.error(this, "Can't accept changes on old iterator");
			}
			else
			{
				_curIt = null;
				// A null list comes from discardChanges, or from acceptChanges with no word read,
				// and leaves every list as it was.
				if(acceptedList != null)
				{
					Logger.debug(this, "Storing temporary list while accept finishes");
					
					_accepting = true;
					_acceptedList4It = acceptedList;
					_changeList4It = findChangeList(fullList, acceptedList);
					_acceptedChecksum = checksum;
					
					// The commit runs later on the worker; if _accepting has been cleared by then
					// the lists are left alone, and the file is written after the lock block in
					// both branches.
					_workerThreadHandler.post(new Runnable(){
						public void run()
						{
							synchronized(_syncObj)
							{
								if(!_accepting)
								{
									Logger.error(ContentList.this, "Accepting unexpectedly interrupted");
								}
								else
								{
									_acceptedChecksum = checksum;
									_acceptedList = acceptedList;
									_changeList = findChangeList(_fullList, acceptedList);
									
									_acceptedList4It = null;
									_changeList4It = null;
									_accepting = false;
									Logger.debug(this, "Updated accepted list");
								}
							}
							// persist the newly accepted state
							saveFile(new AcceptedState(acceptedList, checksum, _fullListId));
						}});
				}
			}
		}
	}
	
	/**
	 * Get difference between acceptedList and fullList (basically, diff).
	 *
	 */
	private List<WordAction> findChangeList(List<WordAction> fullList, List<WordAction> acceptedList)
	{
		// An empty accepted list returns the full list object itself as the change list.
		if(acceptedList.isEmpty())
		{
			// modification not required, full list is the changelist
			return fullList;
		}
		else
		{
			// first add all new actions from fullList that weren't in acceptedList
			List<WordAction> changes = new ArrayList<WordAction>();
			// Each full-list entry found here is removed once, as judged by WordAction.equals, so
			// what remains exists only in the accepted list. Example: accepted A,B and full B,C
			// give changes C, then a removal of A; a duplicate beyond the accepted count also
			// counts as a change.
			List<WordAction> removedWords = new ArrayList<WordAction>(acceptedList);
			for(WordAction action : fullList)
			{
				if(removedWords.contains(action))
				{
					removedWords.remove(action);
				}
				else
				{
					changes.add(action);
				}
			}
			
			// then add a remove for all words that existed in acceptedList but not in fullList
			for(WordAction action : removedWords)
			{
				changes.add(new WordAction(action.getWord(), false));
			}
			return changes;
		}
	}
	
	/**
	 * Snapshot written to and read from the persistence file: the accepted list, its checksum and
	 * the id of the full list it was built from.
	 */
	private static class AcceptedState
	{
		final TreePVector<WordAction> acceptedList;
		final int acceptedChecksum;
		final String fullListId;
		
		AcceptedState(TreePVector<WordAction> acceptedList, int checksum, String fullListId)
		{
			this.acceptedList = acceptedList;
			this.acceptedChecksum = checksum;
			this.fullListId = fullListId;
		}
	}
	
	private boolean saveFile(AcceptedState toSave)
	{
		synchronized(_syncObj)
		{
			Logger.debug(this, "Writing to file " + _fileName);
			boolean success = false;
			ObjectOutputStream oos = ContentManager.createWriteStream(_fileManager, _fileName);
			if(oos != null)
			{
				try
				{
					// Field order must match loadFile: version, full list id, checksum, then the
					// list.
					oos.writeInt(FILE_VERSION);
					oos.writeUTF(toSave.fullListId);
					oos.writeInt(toSave.acceptedChecksum);
					WordAction.writeListTo(toSave.acceptedList, oos);
					Logger.debug(this, "Saved " + toSave.acceptedList.size() + " items");
					success = true;
				}
				catch(IOException e)
				{
					Logger.error(this, "Error reading to file " + _fileName, e);
				}
				try
				{
					oos.close();
				}
				catch(IOException e){}
			}
			Logger.debug(this, "Done writing to file");
			return success;
		}
	}
	
	private AcceptedState loadFile()
	{
		synchronized(_syncObj)
		{
			Logger.debug(this, "Reading from file " + _fileName);
			int acceptedChecksum = 0;
			TreePVector<WordAction> acceptedList = null;
			ObjectInputStream ois = ContentManager.createReadStream(_fileManager, _fileName);
			String fullListId = null;
			if(ois != null)
			{
				try
				{
					int version = ois.readInt();
					// A different version leaves acceptedList null, so the method returns null and
					// initialize treats the file as absent.
					if(version == FILE_VERSION)
					{
						fullListId = ois.readUTF();
						acceptedChecksum = ois.readInt();
						acceptedList = WordAction.readPersistentListFrom(ois);
						Logger.debug(this, "Loaded " + acceptedList.size() + " items");
					}
				}
				catch(IOException e)
				{
					Logger.error(this, "Error reading from file " + _fileName, e);
					// A read failure also yields null, even when the id and checksum were already
					// read.
					acceptedList = null;
				}
				
				try
				{
					ois.close();
				}
				catch(IOException e){}
			}
			Logger.debug(this, "Done reading from file");
			AcceptedState result = null;
			if(acceptedList != null)
			{
				result = new AcceptedState(acceptedList, acceptedChecksum, fullListId);
			}
			return result;
		}
	}
	
	/**
	 * Iterator over a change list that builds the new accepted list while iterating.
	 *
	 */
	private class WordIteratorBase implements WordIterator
	{
		private final TreePVector<WordAction> _oldAccepted;
		private final Iterator<WordAction> _it;
		private final List<WordAction> _changeList;
		private final int _count;
		/**
		 * Starts as the list passed in; TreePVector's plus and minus return new vectors, so the
		 * starting list is never altered by next().
		 */
		private TreePVector<WordAction> _newAccepted;
		private int _checksum;
		private boolean _finished;
		private int _numAccepted;
		
		WordIteratorBase(TreePVector<WordAction> acceptedList, List<WordAction> fullList)
		{
			Assert.assertNotNull(fullList);
			Assert.assertNotNull(acceptedList);
			_changeList = fullList;
			_oldAccepted = acceptedList;
			_newAccepted = acceptedList;
			_numAccepted = 0;
			// Seeds the checksum with the sum of word hash codes; int overflow wraps. Example:
			// words hashing to 5 and 7 start at 12, adding a word hashing to 3 gives 15, and
			// removing the 5 gives 10.
			for(WordAction a : acceptedList) _checksum += a.getWord().hashCode();
			
			_it = _changeList.iterator();
			_count = _changeList.size();
		}
		
		@Override
		public void remove() {
			// never allowed
		}
		
		private void finish(boolean accept)
		{
			// Each iterator can be finished only once.
			Checker.checkState(this, !_finished);
			_finished = true;
			accept(this, _fullList, accept ? _newAccepted : null, getChecksum());
		}
		
		public void acceptChanges()
		{
			// If next() was never called, null reaches accept and nothing is committed.
			finish(_numAccepted > 0);
		}

		public void discardChanges()
		{
			finish(false);
		}
		
		public boolean hasNext()
		{
			return _it.hasNext();
		}
		
		public WordAction next()
		{
			WordAction action = _it.next();
			_numAccepted++;
			// actions 1 and 3 add the word, all others remove it
			if(action.getAction() == 1 || action.getAction() == 3)
			{
				WordAction accept = new WordAction(action.getWord(), true);
				_checksum += action.getWord().hashCode();
				_newAccepted = _newAccepted.plus(accept);
			}
			else
			{
				// Accepted entries are stored with true, so the lookup builds that same form
				// before removing it.
				WordAction accepted = new WordAction(action.getWord(), true);
				if(_newAccepted.contains(accepted))
				{
					_newAccepted = _newAccepted.minus(accepted);
					_checksum -= action.getWord().hashCode();
				}
				else
				{
					// this should never happen
					Assert.assertTrue(false);
				}
			}
			return action;
		}
		
		public int getCount()
		{
			return _count;
		}
		
		public int getChecksum()
		{
			return _checksum;
		}
	}
}
