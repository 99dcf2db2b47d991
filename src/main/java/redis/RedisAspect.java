/*
 * Times every method of the redis.impl ServiceImpl classes through RedisCounter. startLog runs
 * before each call, gives it a fresh ID from IDGenerator, keeps that ID in a thread-local, and
 * files the trace under it in a shared map. endLog runs on the same thread after a normal return
 * and looks the trace up again. It ends the trace as a success when the returned RedisResult has
 * code 0 and as a failure otherwise, then drops both the map entry and the thread-local.
 */
package redis;

import comm.idgenerator.IDGenerator;

import data.impl.StringTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RedisAspect {

	/** day log 打印器对象 **/
	private final static Logger logger = Logger.getLogger(RedisAspect.class);

	/** 内存计算器 **/
	public final static RedisCounter redisCounter = RedisCounter.getInstance();

	/**
	 * 用于保存调用ID与计算片断之间的映射关系
	 */
	private Map<Long, RedisCounterTrace> traceMap = new ConcurrentHashMap<Long, RedisCounterTrace>();

	/**
	 * 当前线程的调用ID
	 */
	private final ThreadLocal<Long> currentId = new ThreadLocal<Long>();

	@Before("within(redis.impl.*ServiceImpl)")
	public void startLog(JoinPoint point) {
		Signature signature = point.getSignature();
		if (null != signature) {
			String methodName = signature.getName();
			if (!StringTool.isEmpty(methodName)) {
				Long callId = IDGenerator.nextLongID();
				currentId.set(callId);
				RedisCounterTrace traceObject = redisCounter.traceStart(methodName);
				traceMap.put(callId, traceObject);
			}
		}
	}

	/**
	 * Runs only when the advised method returns normally, and the return value must be a
	 * RedisResult for the cast below to work.
	 */
	@AfterReturning(value = "within(redis.impl.*ServiceImpl)", argNames = "result", returning = "result")
	public void endLog(JoinPoint point, Object result) {
		RedisResult redisResult = (RedisResult) result;
		Long callId = currentId.get();
		RedisCounterTrace traceObject = null == callId ? null : traceMap.get(callId);
		if (null != traceObject) {
			if (redisResult.getRetCode() == 0) {
				traceObject.traceEnd(true);
			} else {
				traceObject.traceEnd(false);
			}
		}
		if (null != callId) {
			traceMap.remove(callId);
			currentId.remove();
		}
	}
}
