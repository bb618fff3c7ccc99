/*
 * Process-wide queue that runs each submitted Http on a new thread, with at most maxThreads
 * running at once and the rest waiting in FIFO order. init must be called before getHttpManager,
 * and only the first init sets the size. Worker threads report back through onTaskFinished, which
 * starts the next waiting thread; the lists are only touched inside methods synchronized on the
 * instance.
 */
package com.mellerel.http;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HttpManager {
	private static HttpManager instance;
	
	private HttpManager(int run_thread_size){
		this.maxThreads = run_thread_size;
	}
	
	/**
	 * 获取http连接管理者，必须要init初始化之后才能使用
	 */
	public static HttpManager getHttpManager(){
		if(instance != null){
			return instance;
		}
		throw new RuntimeException("you need user init method");
	}
	
	/**
	 * 初始化http连接管理者，最大运行线程数为设备处理器数的一半，至少为1
	 */
	public static HttpManager init() {
		if (instance == null) {
			synchronized (HttpManager.class.getName()) {
				if (instance == null) {
					// Half the cores, at least one: 8 cores give 4, while 1 core gives 0, which
					// then becomes 1.
					int run_thread_size = Runtime.getRuntime().availableProcessors()>>1;
					run_thread_size = run_thread_size>0?run_thread_size:1;
					instance = new HttpManager(run_thread_size);
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化http连接管理者
	 * @param run_thread_size 
	 * 线程池中运行线程数
	 */
	public static HttpManager init(int run_thread_size) {
		if (instance == null) {
			synchronized (HttpManager.class.getName()) {
				if (instance == null) {
					instance = new HttpManager(run_thread_size);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 一些等待队列中的线程
	 */
	private List<Thread> waitingThreads = new LinkedList<Thread>();
	
	/**
	 * 正在执行的线程
	 */
	private List<Thread> runningThreads = new ArrayList<Thread>();
	
	/**
	 * 取消一个任务
	 * 
	 * @param request 需要取消的Request
	 * @return 是否取消成功，已经开始执行或者已经执行完成的任务不能取消
	 */
	public synchronized boolean shutdown(Http request) {
		Thread thread = request.getThread();
		// Only queued threads can be removed; a running or finished request returns false.
		if (waitingThreads.contains(thread)) {
			waitingThreads.remove(thread);
			return true;
		}
		return false;
	}
	
	/**
	 * 取消所有准备队列中等待执行的任务
	 */
	public synchronized void shutdownAll() {
		if (waitingThreads.size() > 0) {
			waitingThreads.clear();
		}
	}
	
	/**
	 * 强制停止全部任务；被中断的任务不再回调，结束时才让出线程
	 */
	public synchronized void shutdownNowAll(){
		shutdownAll();
		if (runningThreads.size() > 0) {
			for (Thread thread : runningThreads) {
				try {
					thread.interrupt();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 强制停止任务，如果任务运行中将被中断，不再回调，结束时才让出线程
	 */
	public synchronized boolean shutdownNow(Http request) {
		if(shutdown(request)){
			return true;
		}
		Thread thread = request.getThread();
		if (runningThreads.contains(thread)) {
			try {
				// Interrupting does not end the thread at once; Http.run skips its callbacks and
				// frees the slot when it finishes.
				thread.interrupt();
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 将请求task提交该线程池管理
	 */
	public synchronized void submit(Http request) {
		Thread thread = new Thread(request);
		request.setThread(thread);
		thread.setPriority(priority); 
		// A size of 0 or less starts nothing, so every request waits.
		if (runningThreads.size() < maxThreads) {
			thread.start();
			runningThreads.add(thread);
		} else {
			waitingThreads.add(thread);
		}
	}
	
	private int maxThreads;
	
	private int priority = Thread.MAX_PRIORITY;
	
	/**
	 * 当请求任务完成时，为线程池中等待的线程分配资源
	 */
	final synchronized void onTaskFinished(Http request) {
		runningThreads.remove(request.getThread());
		if (waitingThreads.size() > 0) {
			Thread thread = waitingThreads.get(0);
			waitingThreads.remove(0);
			// Threads in the waiting list were never started, so starting them here is valid.
			thread.start();
			runningThreads.add(thread);
		}
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * 设置线程优先级，默认值为10。值范围1-10
	 * @param priority
	 * 线程优先级
	 */
	public void setPriority(int priority) {
		// Clamps into 1..10, so 0 becomes 1 and 15 becomes 10; only threads made by later submits
		// use the new value.
		if(priority <= 0){
			priority = Thread.MIN_PRIORITY;
		}else if(priority > Thread.MAX_PRIORITY){
			priority = Thread.MAX_PRIORITY;
		}
		this.priority = priority;
	}
}
