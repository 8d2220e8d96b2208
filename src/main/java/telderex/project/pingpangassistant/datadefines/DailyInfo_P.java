package telderex.project.pingpangassistant.datadefines;

/**
 * Adds no members. All fields, setters and isHasVideo come from NewsInfo.
 */
public class DailyInfo_P extends NewsInfo
{
	// 0 <none> / default
	// 1 新闻公告
	// 2 赛事公告
	// 3 业务介绍
	// 4 赛事服务
}
