package alromex.sgf.database;

import alromex.sgf.SGFUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This defines the search result where SearchPositions are stored.
 * SearchResult stores the search positions found so far. Whenever
 * another maxSize positions have been found, the difference limit
 * of the search pattern is lowered so that positions with larger
 * differences are ignored from then on.
 */
public class SearchResult
{
	/** All found positions */
	private final ArrayList<MatchPosition> data=new ArrayList<MatchPosition>();
	private int foundCount;
	private int [] matchDist;
	private int maxSize=3000;
	/**
	 * When the positions within the new difference limit exceed this count,
	 * the limit is lowered by one more.
	 */
	private int limitSize=10000;
	private DbSearch search;
	private DbConnection dbConn;

	/**
	 * Class, that provides access for search results from different threads.
	 */
	public class ResultIterator implements Iterator<MatchPosition>
	{
		int pos=0;
		public int getSize() {
			lock.lock();
			try {
				return data.size();
			} finally {
				lock.unlock();
			}
		}
		public boolean hasNext()
		{
			lock.lock();
			try {
				while(pos>=data.size())
				{
					if(searchTerminated)
						return false;
					stateChange.awaitUninterruptibly();
				}
				return true;
			} finally {
				lock.unlock();
			}
		}
		public MatchPosition next()
		{
			lock.lock();
			try {
				while(pos>=data.size())
				{
					if(searchTerminated)
						return null;
					stateChange.awaitUninterruptibly();
				}
				return data.get(pos++);
			} finally {
				lock.unlock();
			}
		}
		/** Adds block of unread data */
		public void addBlock(Collection target)
		{
			lock.lock();
			try {
				target.addAll(data.subList(pos, data.size()));
				pos=data.size();
			} finally {
				lock.unlock();
			}
		}
		public void updateResult(SearchResultModel model)
		{
			// Could be more efficient solution
			ArrayList<MatchPosition> all=new ArrayList<MatchPosition>();
			addBlock(all);
			if(all==null || all.size()==0)
				return;
			for(int ct=0; ct<all.size(); ct++)
			{
				try {
					model.add(all.get(ct));
				} catch(RuntimeException r) {
					SGFUtil.logInternal("Search showing", r);
					}
			}
		}
		public void remove() {
			throw(new UnsupportedOperationException("Remove not supported."));
		}
	}

	public SearchResult(DbSearch search)
	{
		this.search=search;
	}

	public DbSearch getSearch()
	{
		return search;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public DbConnection getReadConnection() {
		if(dbConn==null)
			dbConn=search.getIndexer().getUiReadConnection();
		return dbConn;
	}

	public void closeReadConnection() {
		if(dbConn!=null)
			dbConn=null;
	}

	public ResultIterator getIterator()
	{
		return new ResultIterator();
	}

	final Lock lock = new ReentrantLock();
	final Condition stateChange = lock.newCondition();

	private void addAndNotify(List<MatchPosition> lst)
	{
		lock.lock();
		try {
			data.addAll(lst);
			stateChange.signalAll();
		} finally {
			lock.unlock();
		}
	}

	boolean searchTerminated;

	public void searchDone()
	{
		lock.lock();
		try {
			searchTerminated=true;
			stateChange.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public synchronized void addGame(SearchPattern target,int fileId,int gNro)
	{
		int match=target.getBestMatch();
		int matchLimit=target.getIgnoreMatchLimit();
		if(match<0 || match>=matchLimit)
			return;
		if(matchDist==null || matchDist.length<matchLimit)
			matchDist=new int[matchLimit];
		// Insert match positions
		DbGame g=new DbGame(search,foundCount,fileId,gNro);
		List<MatchPosition> lst = target.getMatchList(g);
		if(lst==null || lst.size()<=0) return;
		int len=lst.size();
		for(int cc=0; cc<lst.size(); cc++)
		{
			MatchPosition p=lst.get(cc);
			matchDist[p.getDiff()]++;
		}
		addAndNotify(lst);
		// Check possible changes to match limits
		if(foundCount/getMaxSize()!=(foundCount+len)/getMaxSize())
		{
			int sum=0;
			for(int ct=0; ct<matchDist.length-1; ct++)
			{
				sum+=matchDist[ct];
				if(sum>=getMaxSize())
				{
					if(sum>limitSize && ct>0)
						matchLimit=ct;
					else
						matchLimit=ct+1;
					target.setIgnoreMatchLimit(matchLimit);
					break;
				}
			}
		}
		foundCount+=lst.size();
	}
}
