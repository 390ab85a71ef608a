/*
 * Groups an executor, note cache, note config and book list operation in package-visible fields;
 * the no-argument constructor leaves all four null.
 */
package app.reader;

import java.util.concurrent.ExecutorService;

public final class ServiceBundle {

	ExecutorService executor;
	NoteCache store;
	NoteConfig engine;
	BookListOperation listener;
	
	public ServiceBundle(NoteConfig noteConfig,ExecutorService executorService,NoteCache imageStorage,BookListOperation bookListOperation){
		super();
		this.engine =  noteConfig;
		this.executor =  executorService;
		this.store =  imageStorage;
		this.listener = bookListOperation;
	}
	
	public ServiceBundle(){}
}
