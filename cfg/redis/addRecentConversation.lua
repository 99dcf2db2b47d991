-- Recent conversations of a user (keys built from the ids; names as RecentConversationServiceImpl):
--   ES:RC_ACCOUNT:<user>  zset   conversation id -> time of its last message
--   ES:RC_MSGID:<user>    hash   conversation id -> id of its last message
--   ES:RC_BEAN:           hash   message id -> message bean (json), shared by the users showing it
--   ES:RC_HOLDER:         hash   message id -> number of conversations showing it
--   ES:RC_DEL:<user>      hash   conversation id -> id of its last message when the user deleted that message
--   ES:RC_READ:<user>     hash   conversation id -> message id up to which the user has read
-- Sets a message as the last one of a conversation of a user; the oldest conversations beyond the limit are dropped.
-- KEYS: user id, conversation id (peer staff id or group id), message id, message time (ms)
-- ARGV: message bean (json), most conversations kept (0 or less: no limit)
local user, conv, msgid = KEYS[1], KEYS[2], KEYS[3]
local listKey = 'ES:RC_ACCOUNT:' .. user
local msgidKey = 'ES:RC_MSGID:' .. user

local function release(id)
	if id and redis.call('HINCRBY', 'ES:RC_HOLDER:', id, -1) <= 0 then
		redis.call('HDEL', 'ES:RC_HOLDER:', id)
		redis.call('HDEL', 'ES:RC_BEAN:', id)
	end
end

local old = redis.call('HGET', msgidKey, conv)
if old ~= msgid then
	redis.call('HINCRBY', 'ES:RC_HOLDER:', msgid, 1)
	redis.call('HSET', msgidKey, conv, msgid)
	release(old)
end
redis.call('HSET', 'ES:RC_BEAN:', msgid, ARGV[1])
redis.call('ZADD', listKey, KEYS[4], conv)
redis.call('HDEL', 'ES:RC_DEL:' .. user, conv)

local max = tonumber(ARGV[2])
if max and max > 0 then
	local extra = redis.call('ZCARD', listKey) - max
	if extra > 0 then
		for _, c in ipairs(redis.call('ZRANGE', listKey, 0, extra - 1)) do
			release(redis.call('HGET', msgidKey, c))
			redis.call('HDEL', msgidKey, c)
			redis.call('HDEL', 'ES:RC_DEL:' .. user, c)
			redis.call('HDEL', 'ES:RC_READ:' .. user, c)
		end
		redis.call('ZREMRANGEBYRANK', listKey, 0, extra - 1)
	end
end
